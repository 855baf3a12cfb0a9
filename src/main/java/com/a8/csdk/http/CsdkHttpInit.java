/*
 * Makes the same three calls on v and u_2 as CsdkApplication.onCreate, for apps that keep their
 * own Application class. setUp and tearDown have empty bodies.
 */
package com.a8.csdk.http;

import android.app.Application;

import com.f.a.u_2;
import com.f.a.v;

public final class CsdkHttpInit {

    public static void init(Application context) {
        v.a(context);
        u_2.a(true);
        u_2.a("NoHttp");
    }

    public static void setUp() {
    }

    public static void tearDown() {
    }

}
