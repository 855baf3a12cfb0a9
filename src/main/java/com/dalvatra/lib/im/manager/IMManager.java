/*
 * Subclasses are driven through start, which stores a non-null context and then calls onStart. The
 * register helpers add a subscriber to the default EventBus, or take it off, only when its current
 * registration state calls for it.
 */
package com.dalvatra.lib.im.manager;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the IM library's managers: holds the context and registers subscribers on the bus.
 */
public abstract class IMManager {
    protected final String TAG = getClass().getSimpleName();
    protected Context ctx;

    protected void setContext(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.ctx = ctx;
    }

    /**
     * The context is stored before onStart runs, so onStart can use ctx. A null context throws,
     * and onStart is then never called.
     */
    public void start(Context ctx) {
        setContext(ctx);
        onStart();
    }

    /**
     * The isRegistered check makes repeated register or unregister calls do nothing instead of
     * reaching EventBus twice.
     */
    protected void registerEvent(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    protected void unRegisterEvent(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public abstract void onStart();

    public abstract void reset();

    public abstract void release();
}
