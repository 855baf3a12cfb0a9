/*
 * Static wrappers that forward a tag and message to ActivityStack.log, each passing its own level
 * letter: v, d, i, w or e.
 */
package com.melrovo.kgamebox.im.helper;

import com.melrovo.kgamebox.ActivityStack;

public class LogUtil {
    public static void verbose(String tag, String msg) {
        ActivityStack.log('v', tag, msg);
    }

    public static void debug(String tag, String msg) {
        ActivityStack.log('d', tag, msg);
    }

    public static void info(String tag, String msg) {
        ActivityStack.log('i', tag, msg);
    }

    public static void warn(String tag, String msg) {
        ActivityStack.log('w', tag, msg);
    }

    public static void error(String tag, String msg) {
        ActivityStack.log('e', tag, msg);
    }
}
