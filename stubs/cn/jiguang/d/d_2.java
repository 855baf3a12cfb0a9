/*
 * Stand-in for the JCore client's logger (cn.jiguang.d.d_2, a scrambled name), which no registry
 * serves.
 */
package cn.jiguang.d;

import android.util.Log;

public class d_2 {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
