/*
 * Keeps one lazily created instance that maps integer message ids to Handler objects.
 * registerHandler replaces any handler already stored under the same id, while unregisterHandler
 * and clearHandlers remove one entry or all of them. The constructor only calls
 * NotificationUtil.getInstance, and onReceive has an empty body.
 */
package com.melrovo.kgamebox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.SparseArray;

import com.melrovo.kgamebox.util.NotificationUtil;

/**
 * Notification Handler 注册单例
 */
public class NotificationHandlerRegistry extends BroadcastReceiver {
    private final static String TAG = NotificationHandlerRegistry.class.getSimpleName();

    public static final String KEY_INTENT_TYPE = "key_intent_type";
    public static final String KEY_NOTIFICATION_GROUP_ENUM = "notificationGroupEnum";
    /**
     * SparseArray keys directly on int ids without boxing, and removing an id that is not present
     * changes nothing.
     */
    private SparseArray<Handler> handlers = new SparseArray<>();

    private static NotificationHandlerRegistry instance;

    private NotificationHandlerRegistry(Context context) {
        NotificationUtil.getInstance();
    }

    public static NotificationHandlerRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHandlerRegistry(context);
        }
        return instance;
    }

    public void registerHandler(int msgId, Handler handlerRef) {
        this.handlers.put(msgId, handlerRef);
    }

    public void unregisterHandler(int msgId){
        this.handlers.remove(msgId);
    }
    public void clearHandlers(){
        this.handlers.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
