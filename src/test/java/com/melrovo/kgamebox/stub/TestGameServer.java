package com.melrovo.kgamebox.stub;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the game server stand-in, one for the whole test run (ApiClient
 * sets NetClient's base address once, the first time it is made), logging in on it, waiting for
 * answers on the main looper, and the top task that BaseActivity.onResume asks the system for.
 */
public final class TestGameServer {
    private TestGameServer() {
    }

    /**
     * Guarded by the class lock in start(), so concurrent first calls still start only one server.
     */
    private static GameServerStub shared;

    /** The stand-in of the whole run (StartHost's too), started on first use. */
    public static synchronized GameServerStub start() throws IOException {
        // Later calls get the same server, so its users and guilds persist across test classes.
        if (shared != null) {
            return shared;
        }
        String url = System.getProperty("kgamebox.baseUrl");
        if (url == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + free.getLocalPort() + "/";
            }
            System.setProperty("kgamebox.baseUrl", url);
        }
        // uploads go to this server and are served from it
        System.setProperty("kgamebox.qiniu.upHost", URI.create(url).getAuthority());
        System.setProperty("kgamebox.qiniu.replaceUrl", URI.create(url).getAuthority());
        // URI.getPort is -1 when the URL has no explicit port, so a preset baseUrl must name one.
        return shared = GameServerStub.start(URI.create(url).getPort());
    }

    /**
     * Makes the application the app's context and reports screen as the only running task, for the
     * top-task query.
     */
    public static Application onTop(Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        MApplication.mContext = app;
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        return app;
    }

    /**
     * done is checked once more after the loop, so a success right at the deadline still passes. A
     * timeout fails with "timed out".
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Logs in through the app's ApiClient, which keeps the session cookie; answers whether it worked. */
    public static boolean logsIn(String phone, String password) throws Exception {
        RequestParams login = new RequestParams();
        login.put("user_phoneumber", phone);
        login.put("user_password", password);
        // An array gives the anonymous callback something it can set; null means no answer yet.
        final Boolean[] ok = {null};
        ApiClient.subscribeRequest(ApiEndpoint.SECURITIES_LOGIN, login, new ResponseCallback<String>() {
            @Override
            public Class<String> getModelClass() {
                return String.class;
            }

            @Override
            protected void onSuccess(String model) {
                ok[0] = true;
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {
                ok[0] = false;
            }
        });
        waitFor(() -> ok[0] != null);
        // waitFor has asserted that it is non-null, so the unboxing cannot throw.
        return ok[0];
    }
}
