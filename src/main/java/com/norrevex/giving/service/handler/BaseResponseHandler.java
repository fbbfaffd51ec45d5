package com.norrevex.giving.service.handler;

import okhttp3.Call;

/**
 * Failure callbacks shared by every giving request handler. onRequestFailure is for transport
 * errors; onResponseFailure carries the server's or a fixed message.
 */
public interface BaseResponseHandler {
    void onRequestFailure(Call call, Exception exception);

    void onResponseFailure(String message, Exception exception);
}
