package com.dalvatra.lib.im.util;

import android.content.Context;
import android.os.PowerManager;

public class IMUtil {

    /**
     * A partial wake lock named by the tag; the caller acquires and releases it.
     */
    public static PowerManager.WakeLock getWakeLock(Context context, String tag) {
        // A partial lock keeps the CPU running while the screen may turn off; acquiring it needs
        // the WAKE_LOCK permission.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
    }
}
