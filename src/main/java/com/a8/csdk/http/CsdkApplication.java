/*
 * Application subclass whose onCreate makes the same three calls on v and u_2 as
 * CsdkHttpInit.init. It is for apps that declare this class as their application. The two other
 * overrides only delegate to the superclass.
 */
package com.a8.csdk.http;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.f.a.u_2;
import com.f.a.v;

public class CsdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        v.a(this);
        u_2.a(true);
        u_2.a("NoHttp");
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
