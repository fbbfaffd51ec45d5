/*
 * Callback for a request that yields one parsed value on success.
 */
package com.norrevex.giving.service.handler;

public interface ResponseHandler<T> extends BaseResponseHandler {
    void onSuccess(T data);
}
