/*
 * Wraps another ResponseBody so that reading it reports progress. The content type and length come
 * from the delegate, and source() returns a buffered stream whose reads pass the running byte
 * total, the length and a done flag to the ProgressListener.
 */
package com.melrovo.kgamebox.net.callback;

import com.melrovo.kgamebox.net.listener.ProgressListener;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * 读取时回调下载进度的响应体
 */
public class ProgressResponseBody extends ResponseBody {
    private BufferedSource bufferedSource;
    private final ResponseBody delegate;
    private final ProgressListener progressListener;

    public ProgressResponseBody(ResponseBody delegate, ProgressListener progressListener) {
        this.delegate = delegate;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one stream and one running
        // total.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null) {
                    // contentLength is -1 when the length is unknown. For example, with 8192 bytes
                    // read as 4096, 4096, then -1, the listener gets (4096, 8192, false), then
                    // (8192, 8192, false), then (8192, 8192, true).
                    progressListener.onProgress(totalBytesRead, contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }

}
