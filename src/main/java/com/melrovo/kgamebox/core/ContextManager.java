package com.melrovo.kgamebox.core;

import android.content.Context;

/**
 * Gives the application context to code that has no context of its own (utilities, caches,
 * settings).
 */
public class ContextManager {

    private static final ContextManager INSTANCE = new ContextManager();

    private Context context;

    private ContextManager() {
    }

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context when there is one, so no activity is held for the life of
        // the process.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The running application (looked up each time, so it is never a stale one), else the context given to init. */
    public Context getContext() {
        try {
            // Any reflection failure falls back to the context given to init, which is null until
            // init has run.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception e) {
            // not running inside an Android process: use the context given to init
        }
        return context;
    }
}
