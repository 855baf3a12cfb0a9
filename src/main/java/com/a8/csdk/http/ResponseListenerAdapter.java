/*
 * Implements x<T> by forwarding two of its methods to a ResponseCallback. The a overload that
 * takes a response goes to onSuccess, and the one with URL and exception goes to onFailure. The
 * single-argument a and b do nothing. A null callback makes every method a no-op.
 */
package com.a8.csdk.http;

import com.f.a.af;
import com.f.a.x;

public final class ResponseListenerAdapter<T> implements x<T> {

    private ResponseCallback<T> callback;

    public ResponseListenerAdapter(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void a(int what) {
    }

    @Override
    public void a(int what, String url, Object tag, Exception e, int responseCode, long networkMillis) {
        if (callback != null)
            callback.onFailure(what, url, tag, e, responseCode, networkMillis);
    }

    @Override
    public void a(int what, af<T> response) {
        if (callback != null)
            callback.onSuccess(what, response);
    }

    @Override
    public void b(int what) {
    }
}
