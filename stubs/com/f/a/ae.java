/*
 * Stand-in for the NoHttp request library, which the code names by the short names a shrinker
 * left (com.f.a) and which no registry serves:
 * a request queue (ae): worker threads send the requests; the listener hears on the main thread.
 */
package com.f.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ae {
    private final int workers;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    ae(int workers) {
        this.workers = workers;
    }

    /** Queues a request; the listener may be null. */
    public <T> void a(final int what, final ab<T> request, final x<T> listener) {
        ExecutorService running;
        synchronized (this) {
            if (executor == null) {
                c();
            }
            running = executor;
        }
        running.execute(() -> {
            if (request.F()) {
                return;
            }
            post(() -> listener.a(what));
            long start = System.currentTimeMillis();
            try {
                final af<T> response = request.execute();
                u_2.log(request.url() + " -> " + response.e().n());
                if (!request.F()) {
                    post(() -> listener.a(what, response));
                }
            } catch (final Exception e) {
                u_2.log(request.url() + " failed: " + e);
                final long millis = System.currentTimeMillis() - start;
                if (!request.F()) {
                    post(() -> listener.a(what, request.url(), request.getTag(), e, -1, millis));
                }
            }
            post(() -> listener.b(what));
        });
    }

    private void post(Runnable call) {
        main.post(() -> call.run());
    }

    /** Queues a request without a listener. */
    @SuppressWarnings("unchecked")
    public void a(Object request) {
        a(0, (ab<Object>) request, null);
    }

    /** Stops the workers; requests already queued are dropped. */
    public synchronized void b() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Starts the workers. */
    public synchronized void c() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(workers);
        }
    }
}
