package com.dalvatra.lib.net.callback;

import okhttp3.HttpUrl;

/**
 * Download progress of the body of the request to url: bytes read so far out of contentLength
 * (-1 when the server sends no length).
 */
public interface ResponseProgress {

    /**
     * contentLength is -1 when it is unknown, so check it before computing a percentage.
     */
    void update(HttpUrl url, long bytesRead, long contentLength);
}
