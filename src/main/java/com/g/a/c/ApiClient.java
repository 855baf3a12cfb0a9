/*
 * One shared AsyncHttpClient, configured once when the class loads, carries every JSON post from
 * the app. Each request is tagged with the caller's Context so that requests can be cancelled
 * together.
 */
package com.g.a.c;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.HttpEntity;

public final class ApiClient {
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setMaxConnections(10);
        client.setMaxRetriesAndTimeout(3, 8000);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
    }

    /**
     * Post a json request.
     */
    public static void postJson(Context context, HttpEntity body, AsyncHttpResponseHandler responseHandler) {
        // The URL is fixed, so the operation is chosen by the body content rather than the path.
        client.post(context, "http://sdk.example/auser2/action/do.htm" + "", body, "application/json", responseHandler);
    }

    /**
     * Cancel all requests of given context.
     */
    public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        client.cancelRequests(context, true);
    }

}
