/*
 * Stand-in for the Ping++ SDK's payment screen (com.pingplusplus.android), which no registry
 * serves. There is no payment channel here: it answers "fail" (not paid) at once. Only a test may
 * set another answer, through answerForTests.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private static String answer = "fail";

    /** For tests only: "success", "fail" or "cancel" for the next payments. */
    public static synchronized void answerForTests(String payResult) {
        answer = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result;
        synchronized (PaymentActivity.class) {
            result = answer;
        }
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        // The charge goes unread; the Ping++ screen pays through its named channel.
        data.putExtra("error_msg", "fail".equals(result) ? "no payment channel" : "");
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
