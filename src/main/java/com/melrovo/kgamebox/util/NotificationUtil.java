/*
 * Keeps two pieces of state, guarded by the singleton's monitor: the ids whose screens are open,
 * and an unread count per id. showNotification raises the count and posts or replaces the
 * notification under that id. clearNotification drops the count and cancels the notification. The
 * notification's delete intent carries its id to NotificationCancelReceiver.
 */
package com.melrovo.kgamebox.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.SparseIntArray;

import com.melrovo.kgamebox.activity.DispatchActivity;
import com.melrovo.kgamebox.core.ContextManager;
import com.melrovo.kgamebox.model.NotificationModel;
import com.melrovo.kgamebox.receiver.NotificationCancelReceiver;

import java.util.HashSet;
import java.util.Set;

/**
 * Status-bar notifications for messages. Each notification id counts its unread messages; an id
 * whose screen is showing (active) gets no notification. Tapping one opens DispatchActivity, as a
 * tapped push notification does; swiping it away resets its count through
 * NotificationCancelReceiver.
 */
public class NotificationUtil {

    public static final String CHANNEL_ID = "messages";

    private static NotificationUtil instance;

    /**
     * Screens add their id while they are open and remove it when they close. Ids in this set are
     * skipped by showNotification.
     */
    private final Set<Integer> activeIds = new HashSet<>();
    /**
     * Ids that are missing read as 0, since SparseIntArray.get has 0 as its default.
     */
    private final SparseIntArray unreadCounts = new SparseIntArray();

    public static synchronized NotificationUtil getInstance() {
        if (instance == null) {
            instance = new NotificationUtil();
        }
        return instance;
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public synchronized void addActiveNotification(int id) {
        activeIds.add(id);
    }

    public synchronized void removeActiveNotification(int id) {
        activeIds.remove(id);
    }

    /**
     * Overwrites the count, so the next message shows count + 1.
     */
    public synchronized void setUnReadCount(int id, int count) {
        unreadCounts.put(id, count);
    }

    /** Removes the notification and its unread count. */
    public synchronized void clearNotification(int id) {
        unreadCounts.delete(id);
        Context context = ContextManager.getInstance().getContext();
        if (context != null) {
            // This cancel is skipped when ContextManager holds no context, but the count is
            // dropped either way.
            getNotificationManager(context).cancel(id);
        }
    }

    /** Shows (or updates) the notification of model's id, unless its screen is active. */
    public void showNotification(Context context, NotificationModel model) {
        if (model == null || context == null) {
            return;
        }
        int id = model.getNotificationId();
        int count;
        // The active check and the increment happen under one lock, so two messages for the same
        // id cannot both read the same old count.
        synchronized (this) {
            if (activeIds.contains(id)) {
                return;
            }
            // The first message gives 0 + 1 = 1, and a third gives 3, which setNumber shows.
            count = unreadCounts.get(id) + 1;
            unreadCounts.put(id, count);
        }
        NotificationManager manager = getNotificationManager(context);
        // Channels exist only from API 26 on. The channel is created once, and later calls find it
        // and skip this.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_IMMUTABLE is only defined from API 23, so older versions get just
        // FLAG_UPDATE_CURRENT.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        // setPackage limits the broadcast to this app. The extra tells the receiver which id's
        // count to reset.
        Intent cancel = new Intent(NotificationCancelReceiver.ACTION_NOTIFICATION_CANCEL)
                .setPackage(context.getPackageName())
                .putExtra(NotificationCancelReceiver.EXTRA_NOTIFICATION_CANCEL_ID, id);
        // Falls back to the platform chat icon when the application has no icon set.
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(model.getTitle())
                .setContentText(model.getMessage())
                .setNumber(count)
                .setAutoCancel(true)
                .setDeleteIntent(PendingIntent.getBroadcast(context, id, cancel, flags));
        builder.setContentIntent(PendingIntent.getActivity(context, id, DispatchActivity.createIntent(context), flags));
        // Posting again under the same id replaces that notification instead of adding one.
        manager.notify(id, builder.build());
    }
}
