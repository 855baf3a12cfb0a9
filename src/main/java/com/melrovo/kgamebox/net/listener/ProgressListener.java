/*
 * Callback through which a reader reports the bytes read so far, the total length and whether the
 * stream has ended.
 */
package com.melrovo.kgamebox.net.listener;

public interface ProgressListener {

    void onProgress(long bytesRead, long contentLength, boolean done);
}
