/*
 * Callback for a request whose success delivers a list of items.
 */
package com.norrevex.giving.service.handler;

import java.util.List;

public interface ResponseListHandler<T> extends BaseResponseHandler {
    void onSuccess(List<T> data);
}
