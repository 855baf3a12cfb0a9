package com.melrovo.kgamebox.callback;

import com.melrovo.kgamebox.model.netresponse.ErrorResponse;

/**
 * Receives data loaded for the caller, or the error that stopped it.
 */
public interface DataListener<T> {
    void onSuccess(T data);

    /**
     * Both methods are abstract, so every listener must handle the error itself.
     */
    void onError(ErrorResponse errorResponse, Throwable e);
}
