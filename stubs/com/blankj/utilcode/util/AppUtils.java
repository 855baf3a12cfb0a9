/*
 * Stand-in for blankj AndroidUtilCode (com.blankj.utilcode), which no registry serves:
 * facts about the app.
 */
package com.blankj.utilcode.util;

public final class AppUtils {
    public static String getAppPackageName() {
        return Utils.getApp().getPackageName();
    }
}
