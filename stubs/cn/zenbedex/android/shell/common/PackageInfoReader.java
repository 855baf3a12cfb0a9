/*
 * Stand-in for the device-fingerprint SDK (cn.zenbedex), which no registry serves:
 * the package name the agent expects: the running app's own.
 */
package cn.zenbedex.android.shell.common;

import android.content.Context;

public final class PackageInfoReader {
    public static String getExpectedPackageName(Context context) {
        return context.getPackageName();
    }
}
