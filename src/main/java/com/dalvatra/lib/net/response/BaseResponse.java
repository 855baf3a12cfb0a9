package com.dalvatra.lib.net.response;

import rx.Observable;
import rx.Subscriber;

/**
 * Handler of a {@link com.dalvatra.lib.net.NetClient} request. The request emits the raw body,
 * which goes through the interceptor and is parsed as Model (see dealWithJsonBody); a network
 * failure reaches onFailed with no ErrorModel, after a toast when showToast is set.
 */
public abstract class BaseResponse<Model> extends IBaseResponse<Model, String> {

    public BaseResponse() {
        super();
    }

    public BaseResponse(boolean showToast) {
        super(null, showToast);
    }

    public BaseResponse(Observable<String> request, boolean showToast) {
        super(request, showToast);
    }

    @Override
    public Subscriber<String> createSubscriber() {
        return new Subscriber<String>() {
            @Override
            public void onNext(String body) {
                // Set before parsing, so onCompleted can tell that a body arrived.
                responseCode = SUCCESS;
                onOrigin(body);
                dealWithJsonBody(body);
            }

            @Override
            public void onError(Throwable e) {
                responseCode = FAILED;
                if (showToast) {
                    // The toast depends on showToast; onFailed runs either way, with a null
                    // ErrorModel.
                    debugThrowable(e);
                }
                onFailedDelegate(null, e);
            }

            @Override
            public void onCompleted() {
                // Reached only when no body came, since Rx never calls onCompleted after onError.
                if (responseCode == NONE) {
                    onNone();
                }
            }
        };
    }
}
