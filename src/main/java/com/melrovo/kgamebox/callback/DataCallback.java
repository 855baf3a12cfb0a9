package com.melrovo.kgamebox.callback;

import com.dalvatra.lib.net.model.ErrorModel;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;

/**
 * Result of a data request. A failure given as ErrorResponse goes on to
 * onError(ErrorModel, Throwable), which goes on to onFailed; override the one that fits.
 */
public abstract class DataCallback<T> {

    public abstract void onSuccess(T data);

    public void onResult(T data) {
        onSuccess(data);
    }

    public void onError(ErrorResponse response, Throwable t) {
        onError((ErrorModel) response, t);
    }

    public void onError(ErrorModel errorModel, Throwable t) {
        onFailed(errorModel, t);
    }

    public void onFailed(ErrorModel errorModel, Throwable t) {
    }
}
