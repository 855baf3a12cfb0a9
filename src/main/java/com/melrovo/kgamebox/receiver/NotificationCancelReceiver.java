/*
 * Runs when a notification is dismissed. It reads the notification id from the intent extra,
 * resets that id's unread count to zero through NotificationUtil, and cancels the notification
 * with the same id through the NotificationManager.
 */
package com.melrovo.kgamebox.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.util.NotificationUtil;

/**
 * 移除通知栏时擦除未读消息条数
 */
public class NotificationCancelReceiver extends BroadcastReceiver {


    public static String ACTION_NOTIFICATION_CANCEL = "com.melrovo.kgamebox.receiver.NOTIFICATION_CANCEL";
    public static String EXTRA_NOTIFICATION_CANCEL_ID = "NOTIFICATION_CANCEL_ID";

    public NotificationCancelReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityStack.log('e', ACTION_NOTIFICATION_CANCEL, "Cancel"+EXTRA_NOTIFICATION_CANCEL_ID);

        // A missing extra falls back to id 0, so both the reset and the cancel then act on
        // notification 0.
        NotificationUtil.getInstance().setUnReadCount(intent.getIntExtra(EXTRA_NOTIFICATION_CANCEL_ID,0),0);
        NotificationManager notificationManager = NotificationUtil.getNotificationManager(context);
        notificationManager.cancel(intent.getIntExtra(EXTRA_NOTIFICATION_CANCEL_ID,0));
    }
}
