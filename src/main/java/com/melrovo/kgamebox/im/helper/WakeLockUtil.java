/*
 * Static helpers around Android's PowerManager and AlarmManager: they create a partial wake lock,
 * acquire it indefinitely or with a timeout, release it, and fetch the alarm service. Each helper
 * accepts a null argument: null locks are ignored, and null contexts fall back to
 * MApplication.mContext.
 */
package com.melrovo.kgamebox.im.helper;

import android.app.AlarmManager;
import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.melrovo.kgamebox.MApplication;

/**
 * Wake lock 工具。
 */
public class WakeLockUtil {
  private static WakeLock wakeLock = null;

  public static WakeLock createWakeLock(Context context, String tag) {
    if (context == null) {
      context = MApplication.mContext;
    }
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // PARTIAL_WAKE_LOCK keeps the CPU running while the screen and keyboard may turn off.
    return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
  }

  public static void acquireWakeLock(WakeLock lock) {
    // The isHeld check skips acquiring a lock that is already held; release below likewise runs
    // only while the lock is held.
    if (lock != null && !lock.isHeld()) {
      lock.acquire();
    }
  }

  public static void releaseWakeLock(WakeLock lock) {
    if (lock != null && lock.isHeld()) {
      lock.release();
    }
  }

  public static void acquireWakeLockTimed(WakeLock lock, long timeout) {
    if (lock != null && !lock.isHeld()) {
      lock.acquire(timeout);
    }
  }

  public static AlarmManager getAlarmManager(Context context) {
    if (context == null) {
      context = MApplication.mContext;
    }
    return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
  }
}
