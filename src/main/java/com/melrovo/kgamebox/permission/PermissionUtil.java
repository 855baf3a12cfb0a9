/*
 * Checks runtime permissions over a whole array at once, with each loop stopping at the first
 * permission that settles the answer, and reports the effective API level.
 */
package com.melrovo.kgamebox.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限的检查工具。
 */
public class PermissionUtil {

    /**
     * 应用的 targetSdkVersion 与系统版本中较小的一个：低于 23 时运行时权限不生效。
     */
    public static int getApiLevel(Context context) {
        // targetSdkVersion 22 on a device running 26 gives 22.
        return Math.min(context.getApplicationInfo().targetSdkVersion, android.os.Build.VERSION.SDK_INT);
    }

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        // An empty array returns true; the first permission that is not granted ends the loop with
        // false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 只要有一项权限需要向用户解释原因，就返回 true。
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // Android also answers false for a permission never requested or denied with "don't
            // ask again", so false here does not mean granted.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 授权结果全部为已授权时返回 true；结果为空（请求被中断）时返回 false。
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        // {GRANTED, DENIED} returns false at the second entry.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
