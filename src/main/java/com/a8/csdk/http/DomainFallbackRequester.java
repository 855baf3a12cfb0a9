/*
 * Posts a JSON body and, if that fails, retries once on the paired host. A URL on the CDN host is
 * retried on the non-CDN host, and the reverse, keeping the same path and body. A single shared
 * instance keeps the latest request in pendingRequest. Each new call runs f(true) on the previous
 * request before replacing it. The caller's callback receives one of three outcomes: a
 * first-attempt success, the fallback's outcome, or the original failure when the URL matches
 * neither host.
 */
package com.a8.csdk.http;

import android.content.Context;

import com.f.a.ab;
import com.f.a.af;

/**
 * Function：Http请求重试机制，主域名没请求到再请求二级域名
 */
public final class DomainFallbackRequester {

    private static DomainFallbackRequester instance;

    /**
     * Set by request() and by a fallback. Reset to null when the first attempt's callback
     * finishes.
     */
    private ab<String> pendingRequest;

    public static synchronized DomainFallbackRequester getInstance() {
        if (instance == null) {
            instance = new DomainFallbackRequester();
        }
        return instance;
    }

    private DomainFallbackRequester() {
    }

    public final void request(Context act, String postBody, final String url, final ResponseCallback<String> callback) {
        String mUA = "";

        // Any earlier request still held here gets f(true) before it is replaced, so only the
        // newest request is tracked.
        if (pendingRequest != null)
            pendingRequest.f(true);
        pendingRequest = HttpRequester.buildPostRequest(url, postBody, mUA);

        // Gives the anonymous callbacks a handle for resetting pendingRequest on this instance.
        final DomainFallbackRequester requester = this;

        // The what value 1 passed here is not forwarded, because HttpRequester.request always
        // hands 1 to the queue.
        HttpRequester.getInstance().request(1, pendingRequest, new ResponseCallback<String>() {
            @Override
            public void onSuccess(int what, af<String> response) {
                if (callback != null)
                    callback.onSuccess(what, response);
                requester.pendingRequest = null;
            }

            @Override
            public void onFailure(int what, String u, Object tag, Exception e, int responseCode, long networkMillis) {
                // Example: a URL on the CDN host ending in /onPay is re-posted to /onPay on the
                // non-CDN host, with the same body and an empty User-Agent.
                if (url.contains("csdk-cdn.sdk-platform.example:8088")) {
                    //降级到非CDN域名

                    String fallBackUrl = url.replace("csdk-cdn.sdk-platform.example:8088", "csdk.sdk-platform.example:8088");
                    // This assignment lasts only until the reset at the end of onFailure, which
                    // runs right after the fallback is queued.
                    pendingRequest = HttpRequester.buildPostRequest(fallBackUrl, postBody, "");
                    HttpRequester.getInstance().request(1, pendingRequest, new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(int what, af<String> response) {
                            if (callback != null)
                                callback.onSuccess(what, response);
                        }

                        @Override
                        public void onFailure(int what, String u2, Object tag, Exception e, int responseCode, long networkMillis) {
                            // A fallback failure reports the fallback's URL (u2) rather than the
                            // original one.
                            if (callback != null)
                                callback.onFailure(what, u2, tag, e, responseCode, networkMillis);
                        }
                    });
                } else if (url.contains("csdk.sdk-platform.example:8088")) {
                    //降级到CDN域名

                    String fallBackUrl = url.replace("csdk.sdk-platform.example:8088", "csdk-cdn.sdk-platform.example:8088");
                    // Mirror of the branch above, going from the non-CDN host to the CDN host.
                    // There is only one retry, because the fallback's callbacks do not try again.
                    pendingRequest = HttpRequester.buildPostRequest(fallBackUrl, postBody, "");
                    HttpRequester.getInstance().request(1, pendingRequest, new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(int what, af<String> response) {
                            if (callback != null)
                                callback.onSuccess(what, response);
                        }

                        @Override
                        public void onFailure(int what, String u2, Object tag, Exception e, int responseCode, long networkMillis) {
                            if (callback != null)
                                callback.onFailure(what, u2, tag, e, responseCode, networkMillis);
                        }
                    });

                } else {
                    // A URL on neither host fails straight through, with the original arguments.
                    if (callback != null)
                        callback.onFailure(what, u, tag, e, responseCode, networkMillis);
                }
                requester.pendingRequest = null;
            }

        });
    }


    /**
     * Runs f(true) on the held request before reading F(), and returns false when no request is
     * held.
     */
    private boolean hasPendingRequest() {
        if (pendingRequest != null)
            pendingRequest.f(true);
        return pendingRequest == null ? false : pendingRequest.F();
    }


}
