/*
 * Drives the home screen's messages tab through the whole app as StartHost launches it. One test
 * logs a saved account in and has a second user send a chat. The IM server then pushes a system
 * message and a guild apply, and each conversation row is found, checked and tapped into its
 * screen. The other test opens the friends list and the guild list from the tab's toolbar menu.
 * The static helpers are shared, and tapTab is also called by other screen tests.
 */
package com.melrovo.kgamebox.fragment;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.activity.ChatSystemActivity;
import com.melrovo.kgamebox.activity.ChatUserActivity;
import com.melrovo.kgamebox.activity.FragmentContainerActivity;
import com.melrovo.kgamebox.activity.GuildApplyActivity;
import com.melrovo.kgamebox.activity.GuildListActivity;
import com.melrovo.kgamebox.activity.HomePageActivity;
import com.melrovo.kgamebox.im.manager.ReconnectManagerTest;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.stub.SecondUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/** The messages tab of the home screen, from README's start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class MessageFragmentTest {

    /**
     * Runs after each test, so no app process started by StartHost outlives it.
     */
    @After
    public void end() {
        StartHost.endProcess();
    }

    @Test
    public void listsWhatArrivesThroughTheImStandInAndOpensEachKind() throws Exception {
        StartHost.startStandIns();
        final long uid = StartHost.saveAccount("13800190001", "secret1");
        long peerId = StartHost.http.addUser("13800190002", "secret2", "Peer190002");
        // onlineAtHome returns only once the user is online, so the pushes below reach a live
        // session.
        final StartHost host = ReconnectManagerTest.onlineAtHome(uid);
        Activity home = host.top();
        // Index 2 is the messages tab, whose list_conversation list is read below.
        tapTab(host, home, 2);

        SecondUser peer = SecondUser.connect(peerId, "token-" + peerId);
        // A private chat from the peer to the user, sent on the peer's own connection with header
        // ids 800 and 100.
        peer.send(800, 100, Protocol.ChatMessage.newBuilder().setMsgId("peer-1").setTime(System.currentTimeMillis())
                .setFrom(String.valueOf(peerId)).setTo(String.valueOf(uid)).setMessageType(1)
                .setContent("hello from the peer").build().toByteString());
        // Waits for the server's packet with the same ids before closing, so the server has taken
        // the message before the connection goes.
        peer.next(800, 100);
        peer.close();
        // The system message and the guild apply come from the server as pushes to the user's
        // session, not from another client.
        StartHost.im.push(uid, 800, 104, Protocol.SystemMessage.newBuilder().setMessageType(2)
                .setContent("welcome to the box").setModifyStamp(System.currentTimeMillis()).build().toByteString());
        StartHost.im.push(uid, 1000, 100, Protocol.GuildApply.newBuilder().setUserId(peerId)
                .setContent("let me join").build().toByteString());

        ListView list = (ListView) home.findViewById(R.id.list_conversation);
        // Each conversation kind has its own title and screen: the peer's id opens
        // ChatUserActivity, SYSTEM_ID opens ChatSystemActivity and GUILD_APPLY_ID opens
        // GuildApplyActivity.
        open(host, list, String.valueOf(peerId), "Peer190002", "hello from the peer", ChatUserActivity.class);
        open(host, list, MConversation.SpecialConversationIds.SYSTEM_ID, "系统消息", "welcome to the box", ChatSystemActivity.class);
        open(host, list, MConversation.SpecialConversationIds.GUILD_APPLY_ID, "入会申请", "let me join", GuildApplyActivity.class);
    }

    @Test
    public void toolbarOpensTheFriendsListAndTheGuildList() throws Exception {
        StartHost.startStandIns();
        StartHost.saveAccount("13800190003", "secret3");
        final StartHost host = StartHost.launch();
        Activity home = host.runUntil("HomePageActivity", 20000);
        tapTab(host, home, 2);
        // The toolbar is looked up from the list's parent, the tab's own layout, rather than from
        // the whole activity.
        Toolbar toolbar = (Toolbar) ((View) home.findViewById(R.id.list_conversation).getParent()).findViewById(R.id.tool_bar);

        toolbar.getMenu().performIdentifierAction(R.id.menu_message_friends, 0);
        // Back must bring home up again before the second menu item is used on the same toolbar.
        host.waitFor(() -> host.top() instanceof FragmentContainerActivity);
        host.back();
        toolbar.getMenu().performIdentifierAction(R.id.menu_message_guilds, 0);
        host.waitFor(() -> host.top() instanceof GuildListActivity);
    }

    /** The user taps the home screen's tab at index. */
    public static void tapTab(StartHost host, Activity home, int index) throws Exception {
        // The indicator's first child holds one view per tab, counted from 0; step lets the work
        // the click started run before the caller goes on.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_indicator)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        host.step();
    }

    /**
     * Waits for the conversation's row, scrolls to it, checks what it shows and taps it: screen
     * opens; back returns home.
     */
    private static void open(final StartHost host, final ListView list, final String sessionId, String contact,
                             String content, final Class<?> screen) throws Exception {
        // A one-element array lets the lambda hand the found position out.
        final int[] position = {-1};
        host.waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof MConversation && sessionId.equals(((MConversation) item).getSessionId())) {
                    position[0] = i;
                    // setSelection scrolls the row into view, because row can read only attached
                    // child views.
                    list.setSelection(i);
                    return true;
                }
            }
            return false;
        });
        // The contact is polled because the row may appear before its name is filled in; a missing
        // row reads as "", so polling just goes on.
        host.waitFor(() -> contact.contentEquals(text(row(list, position[0]), R.id.item_msg_contact)));
        assertEquals(content, text(row(list, position[0]), R.id.item_msg_content));
        // performItemClick goes through the list's item listener with the row view, position and
        // id, as a real tap would.
        list.performItemClick(row(list, position[0]), position[0], list.getItemIdAtPosition(position[0]));
        host.waitFor(() -> screen.isInstance(host.top()));
        host.back();
        host.waitFor(() -> host.top() instanceof HomePageActivity);
        assertTrue(list.isShown());
    }

    /**
     * Only visible rows are children, so the adapter position is shifted by the first visible one:
     * position 12 with row 10 first visible is child 2, and an off-screen row gives null.
     */
    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }
}
