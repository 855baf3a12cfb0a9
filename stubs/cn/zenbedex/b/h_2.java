/*
 * Stand-in for the device-fingerprint SDK (cn.zenbedex), which no registry serves:
 * a verification for an activity, under its scrambled name. There is no verification service
 * here: starting one shows nothing and answers nothing.
 */
package cn.zenbedex.b;

import android.app.Activity;

public class h_2 {
    private final a_2 options;
    private final b_2 listener;

    private h_2(a_2 options, b_2 listener) {
        this.options = options;
        this.listener = listener;
    }

    public static h_2 b(Activity activity, a_2 options, b_2 listener) {
        return new h_2(options, listener);
    }

    /** Starts a verification. */
    public void d() {
    }

    /** Starts a verification that carries a token. */
    public void a(String token) {
    }
}
