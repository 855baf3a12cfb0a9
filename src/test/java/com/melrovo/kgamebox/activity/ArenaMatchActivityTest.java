package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.stub.SecondUser;
import com.melrovo.kgamebox.widget.dialog.MatchSuccessDialog;
import com.melrovo.kgamebox.widget.dialog.MatchingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * A qualifying match from the arena screen (which nothing in this version opens, so the test does),
 * with eleven other players through the stand-ins: the start shows the matching dialog; the full
 * queue's match, each ready and the way into the match's room are pushed to the players.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class ArenaMatchActivityTest {

    @Test
    public void aFullQueueIsMatchedReadiedAndSentIntoItsRoom() throws Exception {
        StartHost.startStandIns();
        StartHost.im.dropConnections(); // an app started earlier in this JVM loses its connection with its process
        StartHost.saveAccount("13800200100", "pw");
        StartHost host = StartHost.launch();
        Activity home = host.runUntil("HomePageActivity", 20000);
        // Opened on the next step, inside waitFor.
        home.startActivity(new Intent(home, ArenaMatchActivity.class));
        host.waitFor(() -> host.top() instanceof ArenaMatchActivity);
        List<SecondUser> others = new ArrayList<>();
        // Eleven other players, their phone numbers following the app user's: 13800200101 to
        // 13800200111.
        for (int i = 1; i < 12; i++) {
            others.add(SecondUser.login(String.valueOf(13800200100L + i), "pw"));
        }
        // Ten of them (indices 1 to 10) queue before the app's user, which leaves others.get(0) as
        // the twelfth.
        for (SecondUser other : others.subList(1, 11)) {
            other.post("qualifying/matching", "gameType", "8");
        }

        host.top().findViewById(R.id.btn_start_match).performClick();
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MatchingDialog);
        Dialog matching = ShadowDialog.getLatestDialog();
        others.get(0).post("qualifying/matching", "gameType", "8"); // the twelfth: the queue is full
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MatchSuccessDialog);
        assertFalse(matching.isShowing());
        Dialog success = ShadowDialog.getLatestDialog();
        TextView count = (TextView) success.findViewById(R.id.tv_match_ready_count);
        // Nobody is ready yet, out of the twelve matched.
        assertEquals("已准备 0/12", count.getText().toString());
        Protocol.MatchSuccessMessage match = Protocol.MatchSuccessMessage.parseFrom(others.get(0).next(1100, 100).getBody());
        assertEquals(12, match.getUserIdsCount());

        success.findViewById(R.id.btn_match_ready).performClick();
        host.waitFor(() -> count.getText().toString().equals("已准备 1/12"));
        // The eleven others make it 12/12 with the app's user ready already.
        for (SecondUser other : others) {
            other.post("room/" + match.getRoomKey() + "/ready/1");
        }
        host.waitFor(() -> host.top() instanceof LangRenRoomActivity);
        assertEquals(match.getRoomKey(), ((LangRenRoomActivity) host.top()).getRoomKey());

        host.top().finish();
        for (SecondUser other : others) {
            other.close();
        }
        // This class has no @After, so the process ends here; when an assertion fails first, the
        // next test's newProcess ends it.
        StartHost.endProcess();
    }
}
