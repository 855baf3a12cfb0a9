/*
 * Moves BaseNotify objects onto the main thread and hands each one to the registered
 * NotifyListeners. postNotify wraps the notification in a MSG_NOTIFY message on a CallbackHandler
 * bound to the main looper. That handler calls handleMessage, which passes the notification to
 * dispatchNotify. init has to run before the first postNotify, because handler stays null until
 * then. Listeners are added and removed under the same LOCK that dispatch holds.
 */
package com.melrovo.kgamebox.receiver;

import android.content.Context;
import android.os.Message;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.callback.DbChangeListener;
import com.melrovo.kgamebox.callback.MessageHandler;
import com.melrovo.kgamebox.callback.NotifyListener;
import com.melrovo.kgamebox.library.CallbackHandler;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.DBModelChange;

import java.util.HashSet;
import java.util.Set;

/**
 * Notification 通知分发器
 **/

public class NotificationDispatcher implements MessageHandler {
    private static final int MSG_NOTIFY = 0x64;
    private static NotificationDispatcher instance;


    private static final Object LOCK = new Object();
    private static String TAG = "";
    private CallbackHandler handler;

    private Set<NotifyListener> listeners = new HashSet<>();

    private NotificationDispatcher() {
        TAG = getClass().getSimpleName();
    }

    public void init(Context context) {
        // Taking the main looper from the application context makes dispatch run on the UI thread
        // whichever thread posts.
        handler = new CallbackHandler(context.getApplicationContext().getMainLooper(), this);
    }

    public static void postNotify(BaseNotify notification) {
        Message msg = NotificationDispatcher.getInstance().handler.obtainMessage(MSG_NOTIFY);
        msg.obj = notification;
        NotificationDispatcher.getInstance().handler.sendMessage(msg);
    }

    public static NotificationDispatcher getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                instance = new NotificationDispatcher();
            }
        }
        return instance;
    }

    public void addListener(NotifyListener listener) {
        synchronized (LOCK) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(NotifyListener listener) {
        synchronized (LOCK) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Holding the lock while iterating stops add or remove from changing the set mid-loop; a
     * listener that calls them from inside onNotify changes the set, not the copy being iterated.
     */
    private void dispatchNotify(BaseNotify baseNotify) {
        synchronized (LOCK) {
            for (NotifyListener listener : new HashSet<>(this.listeners)) {
                // Notifications that are not DB_CHANGE, and DB_CHANGE ones sent to listeners that
                // are not DbChangeListener, go to onNotify. Only a DbChangeListener receiving a
                // DB_CHANGE gets onDbModelChanged with the cast DBModelChange.
                if (baseNotify.getNotifyType() != BaseNotify.NotifyType.DB_CHANGE || !(listener instanceof DbChangeListener)) {
                    listener.onNotify(baseNotify);
                } else {
                    DBModelChange dbModelChange = (DBModelChange) baseNotify;
                    Object o = dbModelChange.getModel();
                    if (o == null) {
                        ActivityStack.log('w', TAG, "db model is null,ignore");
                        // break ends the whole loop, so listeners not yet reached in this pass
                        // receive nothing for this notification.
                        break;
                    }
                    DbChangeListener dbListener = (DbChangeListener) listener;
                    dbListener.onDbModelChanged(dbModelChange);
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NOTIFY: {
                BaseNotify notification = (BaseNotify) msg.obj;
                this.dispatchNotify(notification);
                break;
            }
            // Any message code other than MSG_NOTIFY falls through here and is ignored.
            default:
        }
    }
}
