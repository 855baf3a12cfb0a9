package com.melrovo.kgamebox.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.notify.MatchingInfoNotify;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.receiver.NotifyCenter;
import com.melrovo.kgamebox.stub.GameServerStub;
import com.melrovo.kgamebox.stub.TestGameServer;
import com.melrovo.kgamebox.widget.dialog.MatchSuccessDialog;
import com.melrovo.kgamebox.widget.dialog.MatchingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A qualifying match from the arena screen, on the game server stand-in: the start puts the player
 * in the match queue and shows the matching dialog; the match-found notification replaces it with
 * the match-success dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArenaMatchActivityTest {
    private GameServerStub server;

    @Before
    public void start() throws Exception {
        server = TestGameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MApplication.mContext = app;
        NotificationDispatcher.getInstance().init(app);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, ArenaMatchActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    private void login(String phone) throws Exception {
        server.addUser(phone, "secret", "Player");
        RequestParams login = new RequestParams();
        login.put("user_phoneumber", phone);
        login.put("user_password", "secret");
        final boolean[] loggedIn = {false};
        ApiClient.subscribeRequest(ApiEndpoint.SECURITIES_LOGIN, login, new ResponseCallback<String>() {
            @Override
            public Class<String> getModelClass() {
                return String.class;
            }

            @Override
            protected void onSuccess(String model) {
                loggedIn[0] = true;
            }

            @Override
            protected void onError(ErrorResponse errorResponse, Throwable throwable) {
            }
        });
        waitFor(() -> loggedIn[0]);
    }

    @Test
    public void startMatchShowsMatchingThenMatchFound() throws Exception {
        login("13800000021");
        ArenaMatchActivity screen = Robolectric.buildActivity(ArenaMatchActivity.class).setup().get();
        screen.findViewById(R.id.btn_start_match).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MatchingDialog);
        final Dialog matching = ShadowDialog.getLatestDialog();
        assertTrue(matching.isShowing());
        assertEquals("剩余 60 秒", ((TextView) matching.findViewById(R.id.tv_matching_time)).getText().toString());

        MatchingInfoNotify found = new MatchingInfoNotify();
        found.setRoomKey("r1");
        found.setUserIds(Arrays.asList(1L, 2L));
        found.setReadyTime(10);
        NotifyCenter.post(found);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MatchSuccessDialog);

        assertFalse(matching.isShowing());
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertEquals("已准备 0/2", ((TextView) success.findViewById(R.id.tv_match_ready_count)).getText().toString());
    }
}
