/*
 * Stand-in for the NoHttp request library, which the code names by the short names a shrinker
 * left (com.f.a) and which no registry serves:
 * the logger (u_2): a debug switch and a tag.
 */
package com.f.a;

import android.util.Log;

public class u_2 {
    private static boolean debug;
    private static String tag = "NoHttp";

    public static void a(boolean enabled) {
        debug = enabled;
    }

    public static void a(String newTag) {
        tag = newTag;
    }

    static void log(String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
