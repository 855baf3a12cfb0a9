package com.melrovo.kgamebox.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.dialog.werewolf.GameResultDialog;
import com.melrovo.kgamebox.dialog.werewolf.IdentityDialog;
import com.melrovo.kgamebox.dialog.werewolf.ProphetCheckDialog;
import com.melrovo.kgamebox.dialog.werewolf.ProphetCheckResultDialog;
import com.melrovo.kgamebox.dialog.werewolf.VoteDialog;
import com.melrovo.kgamebox.dialog.werewolf.WerewolfKillDialog;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.langren.LangRenController.SignalCode;
import com.melrovo.kgamebox.langren.LangRenFactory;
import com.melrovo.kgamebox.model.langrenmodel.BaseLangRen;
import com.melrovo.kgamebox.stub.SecondUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * The werewolf room opened from the game list, from README's start, with a second player logged in
 * through the stand-ins: joins, readiness, the start with its identities, a night action, a vote up
 * to the game's result, room chat, mute-all, settings, a closed seat and a kick, each seen live on
 * the room screen; and the room left when the microphone is refused for good.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class LangRenRoomActivityTest {

    /**
     * Set by launch(); leaveTheRoom() uses null to tell that nothing was started.
     */
    private StartHost host;
    /**
     * Set by enterRoom(); its room key addresses every server call and pushed message.
     */
    private LangRenRoomActivity room;
    private SecondUser other;
    /**
     * The second player's display name, used to find its seat row.
     */
    private String otherName;

    /** Both players leave the room, the app's user as a user does (back, then confirm). */
    @After
    public void leaveTheRoom() throws Exception {
        if (host == null) {
            return;
        }
        // The second player quits through the server before its connection closes, so the room
        // does not keep it.
        if (other != null) {
            other.post("room/" + room.getRoomKey() + "/quit");
            other.close();
        }
        // The app's user leaves only if the room is still on top; back asks for confirmation, and
        // the positive button confirms it.
        if (room != null && host.top() == room) {
            host.back();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.waitFor(() -> host.top() != room);
        }
        StartHost.endProcess();
    }

    /** Starts the app with the account of phone and taps item of the game list until the room opens. */
    private void openRoom(String phone, int item) throws Exception {
        // The room counts as open once it shows the app's own player name.
        launch(phone);
        enterRoom(item);
        host.waitFor(() -> shows("player" + phone));
    }

    private void launch(String phone) throws Exception {
        StartHost.startStandIns();
        // the connection of an app started earlier in this JVM ends, as it would with its process
        StartHost.im.dropConnections();
        StartHost.saveAccount(phone, "pw");
        host = StartHost.launch();
    }

    private void enterRoom(int item) throws Exception {
        // item is the view id of a tile on the home screen; runUntil waits up to 20000 for that
        // screen.
        host.runUntil("HomePageActivity", 20000).findViewById(item).performClick();
        host.step();
        // Only the create-room tile asks for confirmation in a dialog before the room opens.
        if (item == R.id.item_game_function_create_room) {
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        }
        host.waitFor(() -> host.top() instanceof LangRenRoomActivity);
        room = (LangRenRoomActivity) host.top();
    }

    /** A created room (its owner is the app's user) that the second player joins. */
    private void openRoomWithOther(String phone, String otherPhone) throws Exception {
        // The name is kept so that startGame() can find this player's seat.
        otherName = "player" + otherPhone;
        openRoom(phone, R.id.item_game_function_create_room);
        other = SecondUser.login(otherPhone, "pw");
        // The join goes straight to the server, so the room has to learn of it from the server's
        // message.
        other.post("room/" + room.getRoomKey() + "/join");
        host.waitFor(() -> shows("player" + otherPhone));
    }

    /** The second player gets ready and the owner starts: returns the identity the app's user got. */
    private int startGame() throws Exception {
        // The second player's ready call goes to the server; the owner's start is pressed only
        // once that player's seat shows the ready mark.
        other.post("room/" + room.getRoomKey() + "/ready/1");
        host.waitFor(() -> seatOf(otherName).findViewById(R.id.img_room_member_ready).isShown());
        room.findViewById(R.id.start).performClick();
        // The game has started for the app once its identity dialog shows.
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof IdentityDialog);
        // The server's record of the dealt identity is the value returned, not what the dialog
        // shows.
        return StartHost.http.identityOf(room.getRoomKey(), MApplication.getUid());
    }

    private boolean shows(String text) {
        // Matches whole texts printed from the top screen, not parts of them.
        return StartHost.print(host.top()).contains(text);
    }

    /** The row of the seat list that shows the name. */
    private View seatOf(String name) {
        // Seats sit in a left and a right list; only laid-out rows are searched, and a missing
        // name fails the test.
        for (int list : new int[]{R.id.lang_ren_room_left_member_list, R.id.lang_ren_room_right_member_list}) {
            ListView seats = (ListView) room.findViewById(list);
            for (int i = 0; i < seats.getChildCount(); i++) {
                TextView shown = (TextView) seats.getChildAt(i).findViewById(R.id.user_name);
                if (shown != null && shown.getText().toString().equals(name)) {
                    return seats.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no seat shows " + name);
    }

    /** The next packet module/cmd that the second player gets, while the device runs. */
    private ByteString otherGets(int module, int cmd) throws Exception {
        // The one-element array lets the lambda keep a packet it has already taken, and the ||
        // stops a second take() from discarding it on a later check.
        Protocol.ChatPacket[] got = new Protocol.ChatPacket[1];
        host.waitFor(() -> got[0] != null || (got[0] = other.take(module, cmd)) != null);
        return got[0].getBody();
    }

    /** The first view of the type in the tree. */
    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth first, so the first match in child order wins, including the view
        // itself.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the first view, in depth-first order, whose text equals text exactly, and returns
     * what performClick returns; false means nothing matched.
     */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** In a player-select dialog the user picks the first player shown and confirms. */
    private static void pickFirstPlayer(Dialog dialog) {
        ((ViewGroup) dialog.findViewById(R.id.lang_ren_members_grid)).getChildAt(0)
                .findViewById(R.id.img_room_member_header).performClick();
        // The confirm button sends the choice of the player picked above.
        dialog.findViewById(R.id.step_confirm).performClick();
    }

    /**
     * Delivers body on module 400 with the signal code as cmd to the app's user; the assertion
     * fails the test when the push is not delivered.
     */
    private void push(int cid, com.google.protobuf.MessageLite body) {
        assertTrue(StartHost.im.push(MApplication.getUid(), 400, cid, body.toByteString()));
    }

    /**
     * Builds a player with survival status 1 for a pushed player list.
     */
    private Protocol.WereWolfPlayerMessage player(long uid, int seat) {
        return Protocol.WereWolfPlayerMessage.newBuilder().setUserId(uid).setSeatNum(seat).setSurvivalStatus(1).build();
    }

    /**
     * The actions that the server recorded for this room, as text lines.
     */
    private List<String> actions() {
        return StartHost.http.actionsOf(room.getRoomKey());
    }

    @Test
    public void quickStartOpensTheRoomAndAnotherPlayersJoinShowsLive() throws Exception {
        // A quick-start tile opens a room with no confirmation step.
        openRoom("13800200001", R.id.item_game_lv_choose_1);
        other = SecondUser.login("13800200002", "pw");
        // The other player joins after the room is open, so its name appearing proves a live
        // update.
        other.post("room/" + room.getRoomKey() + "/join");
        host.waitFor(() -> shows("player13800200002"));
    }

    @Test
    public void theHelpButtonOpensTheDictionaryOfTheDealtRoles() throws Exception {
        openRoom("13800200201", R.id.item_game_lv_choose_1);
        room.findViewById(R.id.btn_tool_bar_help).performClick();
        host.waitFor(() -> host.top() instanceof LangRenDictionaryActivity);
        List<String> shown = StartHost.print(host.top());
        // Every role type from 1 to 7 must show both its name and its description in the
        // dictionary.
        for (int type = 1; type <= 7; type++) {
            BaseLangRen role = LangRenFactory.createLangRen(type);
            assertTrue(shown.contains(role.getName(room)));
            assertTrue(shown.contains(role.getCharacterDescription(room)));
        }
        // Back returns to the same room instance.
        host.back();
        host.waitFor(() -> host.top() == room);
    }

    @Test
    public void theOtherGetsReadyAndTheOwnerStartsEachSeatSeesItsIdentity() throws Exception {
        openRoomWithOther("13800200011", "13800200012");
        // The start button is offered to the owner before the game.
        assertTrue(room.findViewById(R.id.start).isShown());
        int mine = startGame();
        // The second player's identity arrives on module 400, cmd 100, and must match the server's
        // record and differ from the owner's.
        Protocol.AllotIdentityMessage theirs = Protocol.AllotIdentityMessage.parseFrom(otherGets(400, 100));
        assertEquals(StartHost.http.identityOf(room.getRoomKey(), other.uid), theirs.getIdentityType());
        assertNotEquals(mine, theirs.getIdentityType());
        assertTrue(room.getGameController().getStatus().isPlaying());
        // Once playing, the start button is hidden.
        assertFalse(room.findViewById(R.id.start).isShown());
    }

    @Test
    public void aNightActionFromItsDialogReachesTheServerAndIsAnswered() throws Exception {
        openRoomWithOther("13800200021", "13800200022");
        int mine = startGame();
        // The identity dialog is closed first, so the night dialog is the one shown next.
        ShadowDialog.getLatestDialog().dismiss();
        String key = room.getRoomKey();
        // With identity 4 the test plays the prophet check; otherwise it expects identity 2 and
        // plays the werewolf kill.
        if (mine == 4) {
            push(SignalCode.PROPHET_CHECK, Protocol.ProphetCheckMessage.newBuilder().setRoomKey(key).setCountDown(30)
                    .addPlayers(player(other.uid, 2)).build());
            host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProphetCheckDialog);
            pickFirstPlayer(ShadowDialog.getLatestDialog());
            // the server answers with what the checked player is: the other one is the werewolf
            host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProphetCheckResultDialog);
            // The check reached the server as "prophet" with the checked uid.
            assertTrue(actions().contains("prophet " + other.uid));
        } else {
            assertEquals(2, mine);
            push(SignalCode.WEREWOLF_KILL, Protocol.WerewolfKillMessage.newBuilder().setRoomKey(key).setCountDown(30)
                    .addPlayers(Protocol.WerewolfKillItem.newBuilder().setPlayer(player(other.uid, 2))).build());
            host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WerewolfKillDialog);
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.grid_view)).getChildAt(0)
                    .findViewById(R.id.img_room_member_header).performClick();
            host.waitFor(() -> actions().contains("werewolf/kill " + other.uid));
        }
    }

    @Test
    public void aVoteFromItsDialogReachesTheServerAndTheResultEndsTheGame() throws Exception {
        openRoomWithOther("13800200031", "13800200032");
        startGame();
        String key = room.getRoomKey();
        // The vote dialog lists only the second player, so picking the first player votes for
        // them.
        push(SignalCode.VOTE, Protocol.VoteMessage.newBuilder().setRoomKey(key).setCountDown(30)
                .addPlayers(player(other.uid, 2)).build());
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoteDialog);
        pickFirstPlayer(ShadowDialog.getLatestDialog());
        host.waitFor(() -> actions().contains("vote " + other.uid));

        // The player list is pushed before the result, and the result carries the app's user's own
        // identity from the server.
        push(SignalCode.USER_IN_LIST, Protocol.PlayerGroupMessage.newBuilder().setRoomKey(key).addUserIds(other.uid).build());
        push(SignalCode.GAME_RESULT, Protocol.GameResultMessage.newBuilder().setRoomKey(key).setCountDown(30)
                .setVictory(true).setWinnerType(1).setIdentityType(StartHost.http.identityOf(key, MApplication.getUid())).build());
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameResultDialog);
        // The end of the game shows the start button again and leaves the controller not playing.
        host.waitFor(() -> room.findViewById(R.id.start).isShown());
        assertFalse(room.getGameController().getStatus().isPlaying());
    }

    @Test
    public void roomChatReachesTheOtherPlayerAndBack() throws Exception {
        openRoomWithOther("13800200041", "13800200042");
        ((EditText) room.findViewById(R.id.im_message_edit)).setText("hello room");
        // The message reaches the second player on module 200, cmd 104, addressed to the room key.
        room.findViewById(R.id.im_tool_bar_send).performClick();
        Protocol.ChatMessageProto got = Protocol.ChatMessageProto.parseFrom(otherGets(200, 104));
        assertEquals("hello room", got.getContent());
        assertEquals(room.getRoomKey(), got.getTo());

        // The reply reuses the received message with a new id and sender and goes out on cmd 103;
        // the room must then show its text.
        other.send(200, 103, got.toBuilder().setMessageId("m-" + other.uid).setFrom(String.valueOf(other.uid))
                .setContent("hello back").build().toByteString());
        host.waitFor(() -> shows("hello back"));
    }

    @Test
    public void theSpeakerMutesEveryoneElse() throws Exception {
        openRoomWithOther("13800200071", "13800200072");
        startGame();
        // A turn change naming the app's user makes that user the speaker, which reveals the mute
        // button.
        push(SignalCode.TURN_CHANGE, Protocol.PlayerTurnMessage.newBuilder().setRoomKey(room.getRoomKey())
                .setUserId(MApplication.getUid()).setCountDown(30).build());
        host.waitFor(() -> room.findViewById(R.id.mute_others).isShown());
        room.findViewById(R.id.mute_others).performClick();
        // Muting is seen by the second player as a ban message on module 600, cmd 101, for this
        // room.
        assertEquals(room.getRoomKey(), Protocol.AgoraBanMessage.parseFrom(otherGets(600, 101)).getRoomKey());
    }

    @Test
    public void theOwnerLocksTheRoomInItsSettings() throws Exception {
        openRoomWithOther("13800200081", "13800200082");
        room.findViewById(R.id.btn_tool_bar_setting).performClick();
        host.step();
        View settings = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Setting a password in the settings dialog's first edit field locks the room once
        // confirmed.
        find(settings, EditText.class).setText("1234");
        tap(settings, "确定");
        assertTrue(Protocol.GameRoomSettingChangeMessage.parseFrom(otherGets(200, 106)).getSetPassword());
        // The lock shows as a left drawable on the room title.
        host.waitFor(() -> ((TextView) room.findViewById(R.id.tool_bar_title)).getCompoundDrawables()[0] != null);
    }

    @Test
    public void refusingTheMicrophoneForGoodTakesThePlayerOutOfTheRoom() throws Exception {
        launch("13800200091");
        // The refusal is set before entering, so the room asks for the microphone and is denied at
        // once.
        host.refuse(Manifest.permission.RECORD_AUDIO);
        enterRoom(R.id.item_game_function_create_room);
        // The refusal shows a dialog, and confirming it takes the user back to the home screen.
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> host.top() instanceof HomePageActivity);
    }

    @Test
    public void theOwnerClosesAnEmptySeatAndTheRoomSeesIt() throws Exception {
        openRoomWithOther("13800200051", "13800200052");
        ListView seats = (ListView) room.findViewById(R.id.lang_ren_room_left_member_list);
        // Row 2 is the third seat: the owner and the second player sit in rows 0 and 1, so it is
        // empty, and its cover shows only once it is closed.
        View third = seats.getChildAt(2);
        assertFalse(third.findViewById(R.id.img_room_member_cover).isShown());
        seats.performItemClick(third, 2, 2);
        host.step();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 0 of the seat's menu closes the seat.
        menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
        Protocol.GameRoomSeatSwitchChangeMessage closed = Protocol.GameRoomSeatSwitchChangeMessage.parseFrom(otherGets(200, 102));
        // Seat numbers count from 1, so row 2 is seat 3, and status 0 is what the test expects for
        // closed.
        assertEquals(3, closed.getSeatNum());
        assertEquals(0, closed.getSeatStatus());
        host.waitFor(() -> ((ListView) room.findViewById(R.id.lang_ren_room_left_member_list)).getChildAt(2)
                .findViewById(R.id.img_room_member_cover).isShown());
    }

    @Test
    public void theOwnerKicksThePlayerOfASeat() throws Exception {
        openRoomWithOther("13800200061", "13800200062");
        ListView seats = (ListView) room.findViewById(R.id.lang_ren_room_left_member_list);
        // Row 1 holds the second player's seat, and the negative button of its dialog kicks that
        // player.
        seats.performItemClick(seats.getChildAt(1), 1, 1);
        host.step();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Protocol.GameRoomUserChangeMessage kicked = Protocol.GameRoomUserChangeMessage.parseFrom(otherGets(200, 100));
        // The second player hears of the kick as a change of type 1 naming its own uid, and its
        // name leaves the room screen.
        assertEquals(1, kicked.getChangeType());
        assertEquals(other.uid, kicked.getUserId());
        host.waitFor(() -> !shows("player13800200062"));
    }
}
