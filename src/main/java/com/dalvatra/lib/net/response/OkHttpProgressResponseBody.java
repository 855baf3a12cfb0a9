package com.dalvatra.lib.net.response;

import com.dalvatra.lib.net.callback.ResponseProgress;

import i.c_2;
import i.e_2;
import i.i_2;
import i.p;
import i.y;

import java.io.IOException;

import okhttp3.af;
import okhttp3.v;
import okhttp3.x;

/**
 * Wraps a response body and reports cumulative bytes read to the listener on every read.
 */
public class OkHttpProgressResponseBody extends af {

    private final v url;
    private final af responseBody;
    private final ResponseProgress progressListener;

    private e_2 bufferedSource;

    public OkHttpProgressResponseBody(v url, af responseBody, ResponseProgress progressListener) {
        this.url = url;
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public x contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public e_2 source() {
        // Built lazily once so repeated source() calls share one buffer and one running total.
        if (bufferedSource == null) {
            bufferedSource = p.a(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private y source(y source) {
        return new i_2(source) {
            //已读取大小
            long totalBytesRead = 0L;

            @Override
            public long read(c_2 sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                //总大小
                long contentLength = responseBody.contentLength();
                //进度回调
                if (bytesRead == -1) { // this source is exhausted
                    // At end of stream the total is set to contentLength, so the last update
                    // reports completion. If the length is unknown (-1) the listener gets -1.
                    totalBytesRead = contentLength;
                }else {
                    totalBytesRead += bytesRead;
                }
                // Called on every read, including the final -1 read, so the listener may see the
                // same total twice.
                progressListener.update(url, totalBytesRead, contentLength);
                return bytesRead;
            }
        };
    }
}
