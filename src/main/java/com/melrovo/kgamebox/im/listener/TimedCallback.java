/*
 * Contract for callbacks that expire. CallbackQueue fires onTimeout once now minus getTimestamp
 * reaches getTimeout, and fires onErrorCode or onException when it fails all pending entries.
 */
package com.melrovo.kgamebox.im.listener;

import com.melrovo.kgamebox.im.constant.ErrorCode;

public interface TimedCallback<T> {

    /**
     * 获取回调发起时间
     */
    long getTimestamp();

    /**
     * 获取回调超时时间
     */
    long getTimeout();

    /**
     * 超时回调
     */
    void onTimeout();

    /**
     * 回调正常成功的处理
     */
    void onSuccess(T t);

    /**
     * 错误码回调
     *
     * @param errorCode {@link com.melrovo.kgamebox.im.constant.ErrorCode}
     */
    void onErrorCode(ErrorCode errorCode);

    /**
     * 异常回调
     */
    void onException(Exception e);

}
