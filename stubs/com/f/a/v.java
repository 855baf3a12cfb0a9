/*
 * Stand-in for the NoHttp request library, which the code names by the short names a shrinker
 * left (com.f.a) and which no registry serves:
 * the entry point (v): set up, make a request queue, make a string request.
 */
package com.f.a;

import android.content.Context;

public class v {
    private static Context context;

    /** Sets the library up. */
    public static void a(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    /** A new queue of three workers, started. */
    public static ae b() {
        ae queue = new ae(3);
        queue.c();
        return queue;
    }

    /** A request whose answer is the response body as text. */
    public static ab<String> a(String url, ad method) {
        return new ab<String>(url, method) {
            @Override
            protected String parse(Headers headers, byte[] body) {
                return new String(body, headers.charset());
            }
        };
    }
}
