package com.melrovo.kgamebox.receiver;

import com.melrovo.kgamebox.callback.NotifyListener;
import com.melrovo.kgamebox.model.notify.BaseNotify;

/**
 * The name the match and room screens use for {@link NotificationDispatcher}: listeners register
 * here and hear every notification posted anywhere in the app.
 */
public class NotifyCenter {
    /**
     * Holds nothing itself. Every call forwards to the single NotificationDispatcher, so
     * registering through either class reaches the same listeners.
     */
    private static final NotifyCenter INSTANCE = new NotifyCenter();

    public static NotifyCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Static, unlike register, so posting needs no instance.
     */
    public static void post(BaseNotify notify) {
        NotificationDispatcher.postNotify(notify);
    }

    public void register(NotifyListener listener) {
        NotificationDispatcher.getInstance().addListener(listener);
    }

    public void unregister(NotifyListener listener) {
        NotificationDispatcher.getInstance().removeListener(listener);
    }
}
