/*
 * Stand-in for the Ping++ payment SDK (com.pingplusplus.android), which no registry serves:
 * starts the payment screen for a charge; the result comes back to the caller's
 * onActivityResult under REQUEST_CODE_PAYMENT.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0x10;

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
