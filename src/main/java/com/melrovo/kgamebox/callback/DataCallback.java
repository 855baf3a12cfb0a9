package com.melrovo.kgamebox.callback;

import com.dalvatra.lib.net.model.ErrorModel;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;

/**
 * Result of a data request. A failure given as ErrorResponse goes on to
 * onError(ErrorModel, Throwable), which goes on to onFailed; implement the one that fits.
 */
public interface DataCallback<T> {

    void onSuccess(T data);

    /**
     * Forwards to onSuccess, so implementers need only onSuccess.
     */
    default void onResult(T data) {
        onSuccess(data);
    }

    default void onError(ErrorResponse response, Throwable t) {
        // Goes on to the ErrorModel overload. Overriding this overload stops the chain, so
        // onFailed is then not called.
        onError((ErrorModel) response, t);
    }

    default void onError(ErrorModel errorModel, Throwable t) {
        onFailed(errorModel, t);
    }

    default void onFailed(ErrorModel errorModel, Throwable t) {
    }
}
