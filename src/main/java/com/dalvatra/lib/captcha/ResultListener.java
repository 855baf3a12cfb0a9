package com.dalvatra.lib.captcha;

import android.support.v4.util.Pair;

import java.util.List;

/**
 * Callback for the captcha result; exactly one of the three methods reports each outcome.
 */
public interface ResultListener {
    /**
     *  验证码校验结果
     * @param validate 多验证码的情况下，多个验证结果
     * @param params 验证结果(servername,validate)
     */
    void onValidateSuccess(List<Pair<String,String>> validate, Pair<String,String> params);

    /**
     * 取消验证
     */
    void onCancel();

    /**
     * 验证失败
     */
    void onFailed(String message);
}
