/*
 * Tests DomainFallbackRequester against a real HTTP server on the loopback address. A helper sends
 * a fixed JSON body to a URL and waits for the answer the listener receives. One test checks that
 * the server saw a POST carrying that body and that the answer parses with result 1. The other
 * points at a closed port and expects null.
 */
package com.a8.csdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** The CSDK init report over the HTTP request stand-in (com.f.a), against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DomainFallbackRequesterTest {

    private static String init(String url) throws Exception {
        // "(none)" marks no answer yet, so a null delivered by the listener can be told apart from
        // a timeout.
        final AtomicReference<String> answer = new AtomicReference<>("(none)");
        // The listener's result is written straight into answer.
        DomainFallbackRequester.getInstance().request(RuntimeEnvironment.getApplication(), "{\"gameId\":\"g\"}", url,
                new InitListener(null, answer::set));
        // Polls for up to ten seconds, running pending main-looper tasks and then sleeping 20 ms
        // each pass. Robolectric only runs callbacks posted to the main looper when it is idled.
        long end = System.currentTimeMillis() + 10000;
        while ("(none)".equals(answer.get()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // After a timeout this still returns "(none)", which fails both callers' assertions.
        return answer.get();
    }

    @Test
    public void initPostsTheBodyAndReportsNoUpdateNeeded() throws Exception {
        final AtomicReference<String> posted = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/init", exchange -> {
            // Records method and body together so one assertion checks both.
            posted.set(exchange.getRequestMethod() + " " + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            byte[] body = "{\"result\":1,\"msg\":\"\"}".getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String answer = init("http://127.0.0.1:" + server.getAddress().getPort() + "/init");
            assertEquals("POST {\"gameId\":\"g\"}", posted.get());
            assertEquals(1, new JSONObject(answer).getInt("result"));
        } finally {
            // Stopping with delay 0 in finally frees the server even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void unreachableServerGivesNull() throws Exception {
        int port;
        // Binds a free port and closes it, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        // A refused connection must reach the listener as null rather than leave the wait to time
        // out.
        assertNull(init("http://127.0.0.1:" + port + "/init"));
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
