/*
 * Stand-in for the NoHttp request library, which the code names by the short names a shrinker
 * left (com.f.a) and which no registry serves:
 * a request (ab): url, method, headers, timeouts, a body, and cancelling. It runs over the
 * JDK's HttpURLConnection.
 */
package com.f.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ab<T> {
    private final String url;
    private final ad method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private String body;
    private Object tag;
    private volatile boolean canceled;

    protected ab(String url, ad method) {
        this.url = url;
        this.method = method;
    }

    protected abstract T parse(Headers headers, byte[] body);

    /** Adds a header. */
    public void a(String name, String value) {
        headers.put(name, value);
    }

    /** Connect timeout in milliseconds. */
    public void a(int millis) {
        connectTimeout = millis;
    }

    /** Read timeout in milliseconds. */
    public void b(int millis) {
        readTimeout = millis;
    }

    /** The request body, sent as UTF-8. */
    public void c(String requestBody) {
        body = requestBody;
    }

    /** Cancels the request (a canceled request is not sent, or its answer is dropped). */
    public void f(boolean cancel) {
        canceled = cancel;
    }

    /** Whether the request was canceled. */
    public boolean F() {
        return canceled;
    }

    public String url() {
        return url;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** Sends the request and reads the whole answer. */
    af<T> execute() throws IOException {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null && method == ad.POST) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = connection.getResponseCode();
            Headers answerHeaders = new Headers(code, connection.getHeaderFields());
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] answer = in == null ? new byte[0] : readAll(in);
            return new af<>(url, answerHeaders, parse(answerHeaders, answer), System.currentTimeMillis() - start);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
