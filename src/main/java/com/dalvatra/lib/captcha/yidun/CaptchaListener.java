/*
 * Callbacks a captcha web page uses to report readiness, validation results, errors and closing.
 */
package com.dalvatra.lib.captcha.yidun;

public interface CaptchaListener
{
    void onReady(boolean ready);
    void onValidate(String result,String validate,String message);
    void closeWindow();
    void onError(String error);
    void onCancel();
}
