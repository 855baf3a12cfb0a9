/*
 * Stand-in for the NetEase Yidun captcha SDK's JavaScript bridge (com.dalvatra.lib.captcha.yidun),
 * which no registry serves: passes what the captcha page reports on to the listener, and closes
 * the dialog when the page asks.
 */
package com.dalvatra.lib.captcha.yidun;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JSInterface {
    private final CaptchaListener listener;
    private final CaptchaDialog dialog;

    public JSInterface(Context context, CaptchaListener listener, CaptchaDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void onReady(boolean ready) {
        listener.onReady(ready);
    }

    @JavascriptInterface
    public void onValidate(String result, String validate, String message) {
        listener.onValidate(result, validate, message);
    }

    @JavascriptInterface
    public void onError(String error) {
        listener.onError(error);
    }

    @JavascriptInterface
    public void closeWindow() {
        listener.closeWindow();
        dialog.validateDismiss();
    }
}
