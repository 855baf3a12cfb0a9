/*
 * Turns the JSON string that a request emits into a typed result and sends every failure to one
 * error callback. onNext passes the string to handleResponse, which treats a non-empty err_code as
 * a server error: the string is parsed into an ErrorResponse, shown by handleError, and passed to
 * onError(ErrorResponse, Throwable). Otherwise getModelClass decides how parseBody converts the
 * string for onSuccess. A transport failure arrives at onError(Throwable), which shows a network
 * message and calls the same abstract onError with a null response. The state field lets
 * onCompleted call onNotSucceeded when neither path ran; onCompleted and onError(Throwable) then
 * hide loading and release the subscription and the activity reference.
 */
package com.melrovo.kgamebox.net.callback;

import android.text.TextUtils;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.util.ToastUtil;

import rx.Subscriber;

import java.lang.ref.WeakReference;

/**
 * 请求回调
 * <p>
 * <pre>
 *     此类的设计是为了使请求快捷,正确的方式继承{@link ResponseCallback}
 *     当返回了错误信息或出现网络错误, 都将调用error callback
 *     前者将解析出的{@link ErrorResponse}传给子类使用, 后者则传入null
 * </pre>
 * <ul>
 * <li>{@link #onSuccess(T)}必须实现</li>
 * <li>{@link #onError(ErrorResponse, Throwable)}必须实现</li>
 * <li>{@link #onNotSucceeded()}可选实现</li>
 * </ul>
 *
 * @param <T> 子类想要解析为java对象的类型
 */
public abstract class ResponseCallback<T> extends Subscriber {
    /**
     * Held weakly so that a pending request does not keep the activity alive; finishRequest sets
     * it to null.
     */
    protected WeakReference<BaseActivity> activityRef;
    /**
     * 在静默模式下, 不显示默认的error toast
     */
    private boolean silent;
    /**
     * 如果服务器返回了此错误码,则不显示错误提示
     */
    private String silentErrorCode;
    /**
     * Static, so every instance logs with the tag of the most recently built callback.
     */
    protected static String tag;

    @Override
    public void onNext(Object t) {
        handleResponse((String) t);
    }

    /**
     * 当此callback没有触发{@link #onError(ErrorResponse, Throwable)} 或{@link #onSuccess(T)}时将会触发
     * 注意:当其中之一执行时, 此callback方法不会被执行
     */
    protected void onNotSucceeded() {

    }

    public boolean isSilent() {
        return silent;
    }

    /**
     * 类的类型将通过{@link #getModelClass()}提供
     *
     * @param rawResponse 原始响应(json字符串)
     * @return 范型T
     */
    public T parseBody(String rawResponse) {
        Class<T> clazz = getModelClass();
        T res;
        // A null model class yields null, which is how UniversalResponseCallback receives null in
        // onSuccess.
        if (clazz == null) {
            rawResponse = null;
            res = null;
        } else if (clazz == String.class) {
            res = (T) rawResponse;
        } else {
            res = BaseModel.parse(rawResponse, clazz);
        }
        return res;
    }

    private ErrorResponse parseError(String responseString) {
        return BaseModel.parse(responseString, ErrorResponse.class);
    }

    public ResponseCallback() {
        this(null);
    }

    public ResponseCallback(BaseActivity activity) {
        tag = getClass().getSimpleName();
        // Starts pending; only handleResponse and onError(Throwable) change it.
        state = STATE_PENDING;
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
            // When an activity is given, the log tag becomes the activity's class name instead of
            // this callback's.
            tag = activity.getClass().getSimpleName();
        }
    }

    protected BaseActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * 检查返回值中是否存在异常码,存在返回true,否则false
     *
     * @param string json {@link ErrorResponse}
     * @return 返回值中是否存在异常码
     */
    public static boolean hasErrorCode(String string) {
        String errorCode = (String) BaseModel.simpleParse(string, "err_code", String.class);
        // A null or empty err_code counts as no error, so the response goes to onSuccess.
        return !TextUtils.isEmpty(errorCode);
    }

    private void handleError(ErrorResponse error) {
        // A match with silentErrorCode suppresses all UI, including the dialog case below.
        if (silentErrorCode != null && silentErrorCode.equals(error.getErr_code())) {
            ActivityStack.log('d', tag, "silent request,cancel debug error code");
        } else {
            switch (error.getErrorCode()) {
                // 此错误码以确认对话框提示
                case 30003:
                    if (getActivity() != null) {
                        getActivity().showConfirmDialog(0, null, error.getErr_msg(), "确定", null);
                    }
                    break;
                default:
                    if (isSilent()) {
                        ActivityStack.log('d', tag, "silent request,cancel debug error code");
                    } else {
                        ToastUtil.show(error.getErr_msg());
                    }
                    break;
            }
        }

    }

    private void handleNetworkError(Throwable error) {
        String message;
        if (isSilent()) {
            ActivityStack.log('d', tag, "silent request,cancel debug error code");
            return;
        }
        if (error == null) {
            message = "你的网络不太稳定";
        } else {
            error.printStackTrace();
            String name = error.getClass().getName();
            // Matching is by substring of the class name, and the first match wins;
            // java.net.SocketTimeoutException contains TimeoutException and gets the timeout text,
            // while java.net.ConnectException gets the no-network text.
            if (name.contains("TimeoutException")) {
                message = "连接超时，你的网络不太给力哦";
            } else if (name.contains("NetworkError")) {
                message = "没有网络连接，请检查网络设置";
            } else if (name.contains("ConnectException")) {
                message = "没有网络连接，请检查网络设置";
            } else if (name.contains("HttpResponseException")) {
                message = "服务器错误，请稍后再试";
            } else {
                message = "你的网络好像有点问题";
            }
        }
        ToastUtil.show(message);
    }

    private static final int STATE_SUCCESS = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_PENDING = 3;
    private int state;

    public void handleResponse(String responseString) {
        // Marked success even when an error code is found, so onCompleted skips onNotSucceeded for
        // a server error.
        state = STATE_SUCCESS;
        hideLoading();
        /*这里是一个固定写法,返回错误时返回一个{@link ErrorResponse}, 在非错误情况下返回范型T*/
        if (hasErrorCode(responseString)) {
            ErrorResponse error = parseError(responseString);
            handleError(error);
            // handleError runs first, so the toast or dialog appears before the subclass sees the
            // error.
            onError(error, new Throwable(error.getErr_msg()));
        } else {
            onSuccess(parseBody(responseString));
        }
    }

    @Override
    public void onError(Throwable e) {
        state = STATE_FAILED;
        hideLoading();
        handleNetworkError(e);
        // A null ErrorResponse tells subclasses that the failure happened at the network level.
        onError(null, e);
        finishRequest();
    }

    @Override
    public void onCompleted() {
        // A pending state means neither onNext nor onError ran, for example when the stream
        // completes without a value.
        if (state == STATE_PENDING) {
            ActivityStack.log('d', tag, "not success and failed callback!");
            onNotSucceeded();
        }
        hideLoading();
        finishRequest();
    }

    private void finishRequest() {
        if (!isUnsubscribed()) {
            unsubscribe();
        }
        // After this, getActivity returns null, so later hideLoading calls do nothing.
        activityRef = null;
    }

    private void hideLoading() {
        if (getActivity() != null)
            getActivity().dismissLoading();
    }

    /**
     * 获取所需要的实体模型的class
     *
     * @return 子类需要将返回的数据解析成的model
     */
    public abstract Class<T> getModelClass();

    /**
     * 响应成功回调
     *
     * @param model 与 {@link #getModelClass()} 对应的实体
     */
    protected abstract void onSuccess(T model);

    /**
     * 错误回调
     *
     * @param err       错误响应实体, 网络错误时为null
     * @param throwable 包装了错误响应实体的throwable, 或网络错误
     */
    protected abstract void onError(ErrorResponse err, Throwable throwable);
}
