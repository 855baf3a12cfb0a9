/*
 * A guild owner creates a werewolf room from a home tab and invites people from the room's invite
 * dialog, while a SecondUser added to the guild listens as a member. The guild-row invitation is
 * checked three ways: the member receives a ChatMessage addressed to the guild id that carries the
 * room key, the dialog shows its invited marker, and the server records an invite action for the
 * room. The call-up button must record a callup action and disable itself. The fields host, room
 * and member are shared with the After hook, which leaves the room by back plus confirm.
 */
package com.melrovo.kgamebox.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.stub.SecondUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * The werewolf room's invitation, from README's start, by a guild's owner: the invite dialog's
 * guild row invites the guild, whose member (a second user) gets the invitation in the guild chat,
 * and its call-up button calls players to the room.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class RoomInviteTest {

    private StartHost host;
    private LangRenRoomActivity room;
    private SecondUser member;

    /** The owner leaves the room as a user does (back, then confirm). */
    @After
    public void end() throws Exception {
        if (member != null) {
            member.close();
        }
        // room is only assigned after host, so host is non-null here; the room is left only if it
        // is still the top screen.
        if (room != null && host.top() == room) {
            host.back();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.waitFor(() -> host.top() != room);
        }
        StartHost.endProcess();
    }

    @Test
    public void theGuildAndTheCallUpAreInvitedFromTheRoom() throws Exception {
        StartHost.startStandIns();
        long uid = StartHost.saveAccount("13800230061", "pw");
        host = StartHost.launch();
        // Kept as a View so the same decor view can be searched after tab switches.
        View home = GuildSteps.messagesTab(host).getWindow().getDecorView();
        // The owner must be online on IM before the guild and its member are added.
        host.waitFor(() -> StartHost.im.isOnline(uid));
        long guildId = StartHost.http.addGuild(uid, "Invite230", "");
        member = SecondUser.login("13800230062", "pw");
        StartHost.http.addGuildMember(guildId, member.uid);
        // the app knows the user's guild: its chat is listed
        host.waitFor(() -> StartHost.texts(home.findViewById(R.id.list_conversation)).contains("Invite230"));

        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_indicator)).getChildAt(0)).getChildAt(0).performClick();
        host.step();
        home.findViewById(R.id.item_game_function_create_room).performClick();
        host.step();
        // Confirms the room-creation dialog by its button text.
        GuildSteps.tap(host, "确定");
        host.waitFor(() -> host.top() instanceof LangRenRoomActivity);
        room = (LangRenRoomActivity) host.top();
        room.findViewById(R.id.btn_tool_bar_invite_friends).performClick();
        host.step();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The guild button only shows once the dialog has loaded the user's guild, so clicking
        // earlier would find it hidden.
        host.waitFor(() -> dialog.findViewById(R.id.btn_guild_invite).isShown());

        dialog.findViewById(R.id.btn_guild_invite).performClick();
        // member.next(800, 105) returns a frame from the member's connection, and its body is
        // parsed as a ChatMessage.
        Protocol.ChatMessage invitation = Protocol.ChatMessage.parseFrom(member.next(800, 105).getBody());
        assertEquals(6, invitation.getMessageType());
        // The invitation goes to the guild, so its to field is the guild id as a decimal string,
        // not a user id.
        assertEquals(String.valueOf(guildId), invitation.getTo());
        assertEquals(room.getRoomKey(), invitation.getGameRoomInvite().getRoomKey());
        host.waitFor(() -> dialog.findViewById(R.id.tv_guild_invited).isShown());

        dialog.findViewById(R.id.btn_call_up).performClick();
        // The server logs each room's actions as strings, and the call-up's entry reads "callup
        // null".
        host.waitFor(() -> StartHost.http.actionsOf(room.getRoomKey()).contains("callup null"));
        // After one call-up the button is disabled.
        assertFalse(dialog.findViewById(R.id.btn_call_up).isEnabled());
        // The guild invite's entry was logged earlier, so it is present without waiting.
        assertTrue(StartHost.http.actionsOf(room.getRoomKey()).contains("invite null"));
    }
}
