/*
 * Provides a service with no binding that other code in this app starts by action string, through
 * the static sendAction helpers, which always address this app's package and can carry an optional
 * Bundle of extras.
 */
package com.melrovo.kgamebox.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class UniversalFunctionService2 extends Service {

    public static final String ACTION_FUNCTION = "com.melrovo.kgamebox.UNIVERSAL_FUNCTION";
    /**
     * 下载的action
     */
    public static final String ACTION_DOWNLOAD = "com.melrovo.kgamebox.UNIVERSAL_DOWNLOAD";

    /**
     * Set in onCreate from the runtime class, so a subclass records its own name rather than this
     * class's.
     */
    protected String className = "";

    /**
     * 以指定action启动本应用内的Service
     *
     * @param context
     * @param action  要启动的action
     */
    public static void sendAction(Context context, String action) {
        sendAction(context, action, null);
    }

    /**
     * 以指定action启动本应用内的Service，可附带数据
     *
     * @param context
     * @param action  要启动的action
     * @param data    附带的数据，可为null
     */
    public static void sendAction(Context context, String action, Bundle data) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Limiting the intent to this app's package keeps it from reaching other apps, and lets
        // startService accept an intent that has an action but no component.
        intent.setPackage(context.getPackageName());
        if (data != null) {
            intent.putExtras(data);
        }
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        className = getClass().getName();
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the only way to use this service is to start it with
        // startService.
        return null;
    }

}
