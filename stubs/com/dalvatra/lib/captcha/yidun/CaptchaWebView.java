/*
 * Stand-in for the NetEase Yidun captcha SDK's web view (com.dalvatra.lib.captcha.yidun), which
 * no registry serves: a WebView with JavaScript on that tells its dialog when the captcha page
 * has loaded and its listener when the page fails to load.
 */
package com.dalvatra.lib.captcha.yidun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CaptchaWebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public CaptchaWebView(Context context, final CaptchaListener listener, final CaptchaDialog dialog) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dialog.onPageFinished();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    listener.onError(String.valueOf(error.getDescription()));
                }
            }
        });
    }
}
