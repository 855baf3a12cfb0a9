/*
 * Feeds WerewolfSignal notifications into a LangRenController for room "room1". It checks what the
 * controller reads from each protobuf body and what it passes to the listener given to its
 * constructor. The listener records each call's cid and signal in two parallel lists, so index i
 * of both belongs to the same call. push builds a signal with a cid and body and calls onNotify
 * directly, bypassing any dispatcher.
 */
package com.melrovo.kgamebox.langren;

import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.model.langrenmodel.BaseLangRenSignal;
import com.melrovo.kgamebox.model.langrenmodel.PlayerNotification;
import com.melrovo.kgamebox.model.notify.WerewolfSignal;
import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LangRenControllerTest {
    private final List<Integer> cids = new ArrayList<>();
    private final List<BaseLangRenSignal> signals = new ArrayList<>();
    /**
     * A field initialiser, so each test gets a fresh controller and empty lists because JUnit
     * makes a new instance per test.
     */
    private final LangRenController controller = new LangRenController(null, "room1", (cid, s) -> {
        cids.add(cid);
        signals.add(s);
    }, 1);

    private void push(int cid, ByteString body) {
        WerewolfSignal signal = new WerewolfSignal();
        signal.setCid(cid);
        signal.setBody(body);
        controller.onNotify(signal);
    }

    @Test
    public void gameStartAndPlayerNotifyAreReadFromTheirMessages() {
        push(LangRenController.SignalCode.GAME_START,
                Protocol.RoomSignalMessage.newBuilder().setRoomKey("room1").build().toByteString());
        assertTrue(controller.getStatus().isPlaying());
        push(LangRenController.SignalCode.PLAYER_NOTIFY, Protocol.PlayerIdsMessage.newBuilder()
                .setRoomKey("room1").addUserIds(3L).addUserIds(5L).build().toByteString());
        assertEquals(Arrays.asList(3L, 5L), controller.getUserIds());
        // The listener sees one call per accepted push, in push order: 205 for the game start,
        // then 202 for the player notify.
        assertEquals(Arrays.asList(205, 202), cids);
        // Index 1 is the second listener call, the player notify, whose signal carries the user
        // ids from the message body.
        assertEquals(Arrays.asList(3L, 5L), ((PlayerNotification) signals.get(1)).getUserIds());
    }

    @Test
    public void signalOfAnotherRoomChangesNothing() {
        // The room key "room2" differs from the controller's "room1", so the signal must be
        // ignored: the status stays not playing and the listener is never called.
        push(LangRenController.SignalCode.GAME_START,
                Protocol.RoomSignalMessage.newBuilder().setRoomKey("room2").build().toByteString());
        assertFalse(controller.getStatus().isPlaying());
        assertTrue(cids.isEmpty());
    }
}
