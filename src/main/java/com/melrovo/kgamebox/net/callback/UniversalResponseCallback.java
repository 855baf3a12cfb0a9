/*
 * Provides a ResponseCallback whose success and error handlers do nothing, leaving only the base
 * class's default error display and loading handling.
 */
package com.melrovo.kgamebox.net.callback;

import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;

/**
 * 通用回调
 */
public class UniversalResponseCallback extends ResponseCallback<UniversalResponse> {

    public UniversalResponseCallback() {
        this(null);
    }

    public UniversalResponseCallback(BaseActivity activity) {
        super(activity);
    }

    /**
     * Returning null makes parseBody skip parsing, so onSuccess receives null.
     */
    @Override
    public Class<UniversalResponse> getModelClass() {
        return null;
    }

    @Override
    protected void onSuccess(UniversalResponse model) {

    }

    @Override
    protected void onError(ErrorResponse err, Throwable throwable) {

    }
}
