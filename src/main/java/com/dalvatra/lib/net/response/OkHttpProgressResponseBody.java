/*
 * Wraps a ResponseBody so that reading it reports progress, and forwards the content type and
 * length to the wrapped body. source() wraps the inner source in a counting ForwardingSource and
 * calls the listener with the url, the bytes read so far and the content length after every read.
 */
package com.dalvatra.lib.net.response;

import com.dalvatra.lib.net.callback.ResponseProgress;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

import okhttp3.ResponseBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

public class OkHttpProgressResponseBody extends ResponseBody {

    private final HttpUrl url;
    private final ResponseBody responseBody;
    private final ResponseProgress progressListener;

    private BufferedSource bufferedSource;

    public OkHttpProgressResponseBody(HttpUrl url, ResponseBody responseBody, ResponseProgress progressListener) {
        this.url = url;
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // Built lazily and then cached, so every caller shares one buffer and one running byte
            // count instead of restarting the count at zero.
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            //已读取大小
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                //总大小
                long contentLength = responseBody.contentLength();
                //进度回调
                if (bytesRead == -1) { // this source is exhausted
                    // At end of stream the total jumps to the content length, so the last callback
                    // reports completion. For example, reads of 8192, 8192 and 1000 bytes against
                    // a length of 17384 report 8192, 16384 and 17384, and the final -1 read
                    // reports 17384 again.
                    totalBytesRead = contentLength;
                }else {
                    totalBytesRead += bytesRead;
                }
                progressListener.update(url, totalBytesRead, contentLength);
                return bytesRead;
            }
        };
    }
}
