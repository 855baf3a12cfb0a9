/*
 * Callback pair used by HttpRequester and DomainFallbackRequester. onSuccess receives the request
 * code and the response. onFailure receives the request code, URL, tag, exception, response code
 * and elapsed network time.
 */
package com.a8.csdk.http;

import com.f.a.af;

public interface ResponseCallback<T> {

    void onSuccess(int what, af<T> response);

    void onFailure(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);

}
