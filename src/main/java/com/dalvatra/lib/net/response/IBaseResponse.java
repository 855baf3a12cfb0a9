/*
 * Base class for handling one typed network response. A subclass supplies the Subscriber for the
 * request Observable and the onSuccess/onFailed callbacks. The constructor reads the model type
 * from the subclass's generic superclass, and parse uses that type to turn JSON into the model.
 * Raw bodies go through dealWithJsonBody, which lets the interceptor held by the NetClient
 * singleton stop the body, turn it into an error or pass it on for parsing. Errors go through
 * debugThrowable, which logs the request's url and method and picks a toast by the kind of
 * exception.
 */
package com.dalvatra.lib.net.response;

import android.support.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.R;
import com.dalvatra.lib.net.callback.IResponseInterceptor;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.model.HttpInterface;
import com.dalvatra.lib.util.ParserUtil;
import com.dalvatra.lib.util.ToastUtil;

import rx.Observable;
import rx.Subscriber;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;

import retrofit2.adapter.rxjava.HttpException;

public abstract class IBaseResponse<Model, SubscriberModel> {
    protected static String TAG = null;

    /**
     * Public entry points that let code outside the subclass hierarchy fire the protected
     * callbacks.
     */
    public void onSuccessDelegate(Model data) {
        onSuccess(data);
    }

    public void onFailedDelegate(ErrorModel errorModel, Throwable e) {
        onFailed(errorModel, e);
    }

    protected static final int SUCCESS = 1;
    protected static final int FAILED = 2;
    protected static final int NONE = 3;

    private Type type;

    public Observable<SubscriberModel> getRequest() {
        return request;
    }

    public void setRequest(Observable<SubscriberModel> request) {
        this.request = request;
    }

    /**
     * A String model skips parsing so the body arrives unchanged; a null result here makes
     * dealWithJsonBody report "parse model null".
     */
    public Model parse(String json) {
        if (type == null) {
            return null;
        }
        if (type == String.class) {
            return (Model) json;
        }
        return ParserUtil.parse(json, type);
    }

    protected int responseCode = NONE;

    public void setHttpInterface(HttpInterface httpInterface) {
        this.httpInterface = httpInterface;
    }

    protected HttpInterface httpInterface;

    public HttpInterface getHttpInterface() {
        return httpInterface;
    }

    public boolean isShowToast() {
        return showToast;
    }

    protected boolean showToast;

    protected Observable<SubscriberModel> request;

    public IBaseResponse() {
        this(null, true);
    }

    public IBaseResponse(Observable<SubscriberModel> request, boolean showToast) {
        // TAG is static, so each construction overwrites it with the simple name of the most
        // recently built subclass.
        TAG = this.getClass().getSimpleName();
        // The concrete class must directly extend a parameterized type, as new
        // BaseResponse<SmsResult>() { ... } does. Its first type argument, SmsResult in that case,
        // becomes the parse target. A raw subclass fails this cast with ClassCastException.
        Type superclass = getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType) superclass;
        type = pt.getActualTypeArguments()[0];
        this.request = request;
        this.showToast = showToast;
    }

    protected void onNone() {
    }

    public abstract Subscriber<SubscriberModel> createSubscriber();

    protected void onOrigin(SubscriberModel response) {

    }

    protected abstract void onSuccess(Model response);

    protected abstract void onFailed(@Nullable ErrorModel errorModel, @Nullable Throwable throwable);

    /**
     * Needs an interceptor registered on NetClient; without one it only logs a warning and calls
     * neither callback. It calls onSuccess and onFailed directly, not through the delegates.
     */
    protected void dealWithJsonBody(String value) {
        IResponseInterceptor mInterceptor = NetClient.getInstance().getmInterceptor();
        if (mInterceptor != null) {
            // A true return consumes the body, and no callback is made.
            if (mInterceptor.intercept(value)) {
                ILogger.getLogger(2).warn("intercept all response");
                return;
            }
            ErrorModel errorModel = mInterceptor.parseError(value);
            if (errorModel != null) {
                // onFailed fires only when the interceptor hands back a non-null result for this
                // error; a null result leaves the error with the interceptor.
                if (mInterceptor.intercept(request, this, errorModel) != null) {
                    onFailed(errorModel, new Throwable(errorModel.getErrorMsg()));
                }
            } else {
                Model response = parse(value);
                if (response != null) {
                    onSuccess(response);
                } else {
                    onFailed(null, new Exception("parse model null"));
                }
            }
        } else {
            ILogger.getLogger(2).warn("missing ResponseInterceptor,cannot parse message");
        }
    }

    /**
     * Logs the url and method when an HttpInterface was set. A null error shows the no_error toast
     * and stops after the log.
     */
    protected void debugThrowable(Throwable error) {
        String description;

        if (httpInterface != null) {
            description = "http failed: " + httpInterface.getUrl() + " | " + httpInterface.getRequestMethod().name();
        } else {
            description = "http failed!";
        }

        if (error == null) {
            ToastUtil.showShort(R.string.no_error);
            ILogger.getLogger(2).warn(description);
            return;
        }
        ILogger.getLogger(2).warn(description + "\n" + error.toString(), error);

        // Matching is by substring of the fully qualified class name and runs before the
        // HttpException type test. For example, java.net.SocketTimeoutException contains
        // TimeoutException and shows the timeout toast.
        String response = error.getClass().getName();
        if (response.contains("TimeoutException")) {
            ToastUtil.showShort(R.string.timeout_error);
        } else if (response.contains("NetworkError") || response.contains("ConnectException") || response.contains("UnknownHostException")) {
            ToastUtil.showShort(R.string.connect_error);
        } else if (response.contains("HttpResponseException")) {
            ToastUtil.showShort(R.string.server_error);
        } else if (error instanceof HttpException) {
            parseHttpException((HttpException) error);
        } else {
            ToastUtil.showShort(R.string.unknow_error);
        }
    }

    private void parseHttpException(HttpException exception) {
        // Status 404 formats the 4xx message with 404, and 503 formats the 5xx message with 503;
        // any other code falls back to the exception message.
        int response = exception.code();
        if (response >= 400 && response < 500) {
            ToastUtil.showShort(String.format(Locale.getDefault(), Utils.getApp().getString(R.string.code_4xx_error), response));
        } else if (response >= 500 && response < 600) {
            ToastUtil.showShort(String.format(Locale.getDefault(), Utils.getApp().getString(R.string.code_5xx_error), response));
        } else {
            ToastUtil.showShort(String.format(Utils.getApp().getString(R.string.code_unknow_error), exception.getMessage()));
        }
    }
}
