package com.melrovo.kgamebox.listener;

import com.melrovo.kgamebox.model.netresponse.ErrorResponse;

/**
 * Result of a request: the parsed answer, or the server's error (null on a network failure).
 */
public interface NetResponseListener<T> {

    void onResponse(T response);

    void onFailure(ErrorResponse errorResponse, Throwable throwable);
}
