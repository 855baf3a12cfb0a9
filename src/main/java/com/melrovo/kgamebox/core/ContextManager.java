package com.melrovo.kgamebox.core;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own (utilities, caches,
 * settings). Set once from the application's onCreate; before that, the running application is
 * looked up from the framework.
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
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) {
                    context = (Context) app;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context;
    }
}
