/*
 * Handles system and alarm broadcasts by holding a wake lock while it asks IMController to bring
 * the IM connection back up. A connectivity change first posts the current NetworkType on the
 * default EventBus, and skips the restart when the network is disconnected. Unlock and boot events
 * restart directly. The alarm action takes a two-second timed lock instead of an explicit release.
 */
package com.melrovo.kgamebox.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.im.event.NetworkType;
import com.melrovo.kgamebox.im.helper.LogUtil;
import com.melrovo.kgamebox.im.helper.WakeLockUtil;
import com.melrovo.kgamebox.im.manager.IMController;
import com.melrovo.kgamebox.im.manager.ReconnectManager;

/**
 * 广播接收器
 */
public class IMReceiver extends BroadcastReceiver {
    private static final String TAG = "com.dalvatra.lib.im.receiver.IMReceiver";

    public static final String ACTION_ALARM_WAKEUP = "com.imjuzi.talk.ALARM_WAKEUP";
    public static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String ACTION_USER_PRESENT = "android.intent.action.USER_PRESENT";
    public static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context passed in is replaced by the application-wide one, so everything below uses
        // MApplication.mContext rather than the receiver's context.
        context = MApplication.mContext;
        // 创建wake lock
        PowerManager.WakeLock wakeLock = WakeLockUtil.createWakeLock(context, TAG);
        String action = intent.getAction();
        LogUtil.info(TAG, "接收广播，action-->" + action);
        // Actions not matched below are only logged, and the created lock is then never acquired.
        if (action.equals(ACTION_CONNECTIVITY_CHANGE)) {
            WakeLockUtil.acquireWakeLock(wakeLock);
            onNetworkChanged(context);
            WakeLockUtil.releaseWakeLock(wakeLock);
        } else if (action.equals(ACTION_USER_PRESENT) || action.equals(ACTION_BOOT_COMPLETED)) {
            WakeLockUtil.acquireWakeLock(wakeLock);
            logWakeupCode(context);
            WakeLockUtil.releaseWakeLock(wakeLock);
        } else if (action.equals(ACTION_ALARM_WAKEUP)) {
            // The lock gets a 2 * 1000 = 2000 ms timeout and is not released in this branch, so
            // the timeout is left to end it.
            WakeLockUtil.acquireWakeLockTimed(wakeLock, 2 * 1000L);
            logWakeupCode(context);
        }
    }

    private void logWakeupCode(Context context) {
        // Logs whatever initWithService returns; the true argument here differs from the false
        // passed by IMService's checkPeerService.
        LogUtil.info(TAG, "wakeup code-->" + IMController.initWithService(context, true));
    }

    // 网络状态更改，需要控制的部分
    private void onNetworkChanged(Context context) {
        NetworkType type = ReconnectManager.getNetworkType(TAG, context);
        de.greenrobot.event.EventBus.getDefault().post(type);
        // A disconnected network still gets its event posted, but no restart is attempted until a
        // later change reports a connection.
        if (type != NetworkType.NET_DISCONNECT) {
            logWakeupCode(context);
        }
    }
}
