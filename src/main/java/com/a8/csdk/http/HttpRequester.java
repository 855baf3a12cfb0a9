/*
 * Wraps one request queue taken from v.b() in a lazily created, synchronized singleton. It also
 * builds POST and GET requests with JSON content-type, charset and User-Agent headers and a body.
 * request() wraps a ResponseCallback in ResponseListenerAdapter, so callers implement
 * ResponseCallback rather than the queue's own interface.
 */
package com.a8.csdk.http;

import com.f.a.ab;
import com.f.a.ad;
import com.f.a.ae;
import com.f.a.v;

public final class HttpRequester {

    private static HttpRequester instance;

    private ae queue;

    public static synchronized HttpRequester getInstance() {
        if (instance == null) {
            instance = new HttpRequester();
        }
        return instance;
    }

    private HttpRequester() {
        queue = v.b();
    }

    public <T> void request(int what, ab<T> request, ResponseCallback<T> callback) {
        // The what argument is not forwarded: the queue always receives 1, so callers cannot tell
        // requests apart by that code.
        queue.a(1, request, new ResponseListenerAdapter<T>(callback));
    }

    private void addRequest(Object requestObject) {
        queue.a(requestObject);
    }

    private void start() {
        queue.c();
    }

    private void stop() {
        queue.b();
    }


    public static ab<String> buildPostRequest(String url, String postBody, String mUA) {

        ab<String> request = v.a(url, ad.POST);
        // "charset" is sent as a separate header rather than as a parameter of Content-Type.
        request.a("Content-Type", "application/json");
        request.a("charset", "UTF-8");
        request.a("User-Agent", mUA);
        request.a(10000);
        request.b(10000);
        request.c(postBody);
        return request;
    }

    private static ab<String> buildGetRequest(String url, String postBody, String mUA) {

        // Identical to buildPostRequest except for ad.GET, and it still attaches postBody.
        ab<String> request = v.a(url, ad.GET);
        request.a("Content-Type", "application/json");
        request.a("charset", "UTF-8");
        request.a("User-Agent", mUA);
        request.a(10000);
        request.b(10000);
        request.c(postBody);
        return request;
    }

}
