package com.melrovo.kgamebox.net.callback;

import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.BaseResponse;

/**
 * Response handler for requests whose answer nobody reads; errors still show their toast.
 */
public class EmptyResponseCallback extends BaseResponse<String> {

    /**
     * The body is dropped.
     */
    @Override
    protected void onSuccess(String response) {
    }

    /**
     * Failures are dropped here. Any toast comes from ApiClient's interceptor when the response
     * asks for one.
     */
    @Override
    protected void onFailed(ErrorModel errorModel, Throwable throwable) {
    }
}
