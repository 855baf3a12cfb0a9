package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.fragment.MessageFragmentTest;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.stub.SecondUser;

import org.robolectric.shadows.ShadowDialog;

/** What the chat, friend and gift tests do on the device and as the second user. */
final class ChatSteps {
    private ChatSteps() {
    }

    /**
     * The second user sends a chat message of type with content (and remote path, if not null) to
     * to; the server confirms it.
     */
    static void send(SecondUser from, long to, int type, String content, String remotePath, int length) throws Exception {
        // The nanoTime id gives every message of a run a distinct id.
        Protocol.ChatMessage.Builder message = Protocol.ChatMessage.newBuilder().setMsgId("m" + System.nanoTime())
                .setTime(System.currentTimeMillis()).setFrom(String.valueOf(from.uid)).setTo(String.valueOf(to))
                .setMessageType(type).setContent(content).setLength(length);
        if (remotePath != null) {
            message.setRemotePath(remotePath);
        }
        from.send(800, 100, message.build().toByteString());
        // Waits for the server's confirmation on the same module/cmd, so the message is stored
        // before the caller goes on.
        from.next(800, 100);
    }

    /** The next packet module/cmd that reaches user, while the device runs. */
    static Protocol.ChatPacket received(StartHost host, SecondUser user, int module, int cmd) throws Exception {
        final Protocol.ChatPacket[] got = {null};
        // Once a packet is taken the condition holds without calling take again, so a second
        // packet is not consumed and lost.
        host.waitFor(() -> got[0] != null || (got[0] = user.take(module, cmd)) != null);
        return got[0];
    }

    /** The next chat message that reaches user, while the device runs. */
    static Protocol.ChatMessage message(StartHost host, SecondUser user) throws Exception {
        return Protocol.ChatMessage.parseFrom(received(host, user, 800, 100).getBody());
    }

    /** From the home screen's messages tab, the user opens the conversation with peerId once it is listed. */
    static ChatUserActivity openConversation(StartHost host, Activity home, long peerId) throws Exception {
        // Tab 2 is the messages tab, whose list holds the conversations.
        MessageFragmentTest.tapTab(host, home, 2);
        final ListView list = (ListView) home.findViewById(R.id.list_conversation);
        final int[] position = {-1};
        // Waits until a row's session id equals peerId as text; a row that is not an MConversation
        // never matches.
        host.waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof MConversation && String.valueOf(peerId).equals(((MConversation) item).getSessionId())) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        // setSelection scrolls the row into view and the step lays it out; getChildAt counts from
        // the first visible row, hence the subtraction.
        list.setSelection(position[0]);
        host.step();
        list.performItemClick(list.getChildAt(position[0] - list.getFirstVisiblePosition()), position[0], position[0]);
        host.waitFor(() -> host.top() instanceof ChatUserActivity);
        return (ChatUserActivity) host.top();
    }

    /**
     * The second user asks the user to be friends over HTTP; the request reaches the user, who
     * takes the offer to see the sender's home.
     */
    static PersonHomeActivity openRequestersHome(StartHost host, SecondUser from, long to) throws Exception {
        from.post("friends/" + to + "/request");
        final String text = "用户" + from.uid + "请求添加你为好友";
        final AlertDialog[] offer = {null};
        host.waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // Only a dialog still showing counts, so an offer already dismissed is never
                // clicked.
                if (shown.isShowing() && StartHost.texts(shown.getWindow().getDecorView()).contains(text)) {
                    offer[0] = (AlertDialog) shown;
                }
            }
            return offer[0] != null;
        });
        offer[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> host.top() instanceof PersonHomeActivity);
        return (PersonHomeActivity) host.top();
    }
}
