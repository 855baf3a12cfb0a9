/*
 * Stand-in for blankj AndroidUtilCode (com.blankj.utilcode), which no registry serves:
 * the running application.
 */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    /**
     * Filled only by getApp(); blankj can also set it through Utils.init.
     */
    private static Application app;

    public static synchronized Application getApp() {
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return app;
    }
}
