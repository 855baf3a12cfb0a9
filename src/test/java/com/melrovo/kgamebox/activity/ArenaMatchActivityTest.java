package com.melrovo.kgamebox.activity;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.notify.MatchingInfoNotify;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        NotificationDispatcher.getInstance().init(TestGameServer.onTop(ArenaMatchActivity.class));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void startMatchShowsMatchingThenMatchFound() throws Exception {
        server.addUser("13800000021", "secret", "Player");
        assertTrue(TestGameServer.logsIn("13800000021", "secret"));
        ArenaMatchActivity screen = Robolectric.buildActivity(ArenaMatchActivity.class).setup().get();
        screen.findViewById(R.id.btn_start_match).performClick();

        TestGameServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MatchingDialog);
        final Dialog matching = ShadowDialog.getLatestDialog();
        assertTrue(matching.isShowing());
        assertEquals("剩余 60 秒", ((TextView) matching.findViewById(R.id.tv_matching_time)).getText().toString());

        MatchingInfoNotify found = new MatchingInfoNotify();
        found.setRoomKey("r1");
        found.setUserIds(Arrays.asList(1L, 2L));
        found.setReadyTime(10);
        NotifyCenter.post(found);
        TestGameServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MatchSuccessDialog);

        assertFalse(matching.isShowing());
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertEquals("已准备 0/2", ((TextView) success.findViewById(R.id.tv_match_ready_count)).getText().toString());
    }
}
