/*
 * Stand-in for the NoHttp request library, which the code names by the short names a shrinker
 * left (com.f.a) and which no registry serves:
 * an answer (af): its status and headers, and the parsed body.
 */
package com.f.a;

public class af<T> {
    private final String url;
    private final Headers headers;
    private final T result;
    private final long networkMillis;

    af(String url, Headers headers, T result, long networkMillis) {
        this.url = url;
        this.headers = headers;
        this.result = result;
        this.networkMillis = networkMillis;
    }

    /** The status and headers. */
    public Headers e() {
        return headers;
    }

    /** The parsed body. */
    public T h() {
        return result;
    }

    public String url() {
        return url;
    }

    public long networkMillis() {
        return networkMillis;
    }
}
