/*
 * Stand-in for the app-pay SDK's payment result callback (com.app.pay.core), whose source came
 * without it and which no registry serves. Codes: 0 paid, 1 not paid.
 */
package com.app.pay.core;

public interface ResultCallback {
    void onResult(int code, String result);
}
