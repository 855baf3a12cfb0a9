/*
 * Stand-in for the app-pay SDK's entry point (com.app.pay.api), whose source came without it and
 * which no registry serves. There is no payment service here: every order answers "not paid"
 * (code 1) on the main thread. Only a test may set another answer, through answerForTests.
 */
package com.app.pay.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.app.pay.core.ResultCallback;

public class PaySdk {
    public static final int CODE_PAID = 0;
    public static final int CODE_UNPAID = 1;

    private static int answerCode = CODE_UNPAID;
    private static String answerText = "unpaid";

    /** For tests only: the answer the next orders get. */
    public static synchronized void answerForTests(int code, String text) {
        answerCode = code;
        answerText = text;
    }

    public static void pay(String amount, String userId, String appName, String productName,
                           String productDesc, String extra1, String extra2, String extra3,
                           String orderId, Activity activity, final ResultCallback callback) {
        final int code;
        final String text;
        synchronized (PaySdk.class) {
            code = answerCode;
            text = answerText;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(code, text));
    }
}
