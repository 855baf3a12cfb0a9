/*
 * Stand-in for the JPush Android client (cn.jpush.android), which no registry serves (the
 * served io.github.jpush:jiguang-sdk is the server-side API, without these classes):
 * the SDK's logger, under its scrambled name.
 */
package cn.jpush.android.d;

import android.util.Log;

public class f_2 {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void g(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void h(String tag, String msg) {
        Log.e(tag, msg);
    }
}
