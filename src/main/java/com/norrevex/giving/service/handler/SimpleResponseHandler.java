/*
 * Callback for a request whose success carries no data, only completion.
 */
package com.norrevex.giving.service.handler;

public interface SimpleResponseHandler extends BaseResponseHandler {
    void onSuccess();
}
