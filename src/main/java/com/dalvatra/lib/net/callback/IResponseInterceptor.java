package com.dalvatra.lib.net.callback;

import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.IBaseResponse;

import rx.Observable;

/**
 * Looks at every response body before it is parsed (see IBaseResponse#dealWithJsonBody).
 */
public interface IResponseInterceptor {

    /**
     * @return true to swallow the body: no callback runs
     */
    boolean intercept(String body);

    /**
     * @return the server error the body carries, or null when it is an ordinary answer
     */
    ErrorModel parseError(String body);

    /**
     * Gives a chance to handle a server error of request (for example by logging in again).
     *
     * @return the error to hand to the response's onFailed, or null when it was handled here
     */
    ErrorModel intercept(Observable<?> request, IBaseResponse<?, ?> response, ErrorModel errorModel);
}
