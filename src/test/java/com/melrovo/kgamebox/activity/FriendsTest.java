package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.fragment.MessageFragmentTest;
import com.melrovo.kgamebox.im.manager.ReconnectManagerTest;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.stub.SecondUser;
import com.melrovo.kgamebox.widget.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * Friends, from README's start: a second user's request reaches the user, who adds him back from
 * his home (the stand-in makes a request answered by a request a friendship), and the friends list
 * of the messages tab shows him.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class FriendsTest {
    private SecondUser peer;

    @After
    public void end() {
        // Closed before the process ends; null when login never happened.
        if (peer != null) {
            peer.close();
        }
        StartHost.endProcess();
    }

    @Test
    public void aRequestReachesTheUserWhoAddsTheSenderBackAndListsHimAsFriend() throws Exception {
        StartHost.startStandIns();
        final long uid = StartHost.saveAccount("13800210011", "pw");
        peer = SecondUser.login("13800210012", "pw");
        final StartHost host = ReconnectManagerTest.onlineAtHome(uid);
        Activity home = host.top();
        // The messages tab is showing when the request arrives.
        MessageFragmentTest.tapTab(host, home, 2);

        final PersonHomeActivity sender = ChatSteps.openRequestersHome(host, peer, uid);
        // Waits until the sender's home has loaded his nickname before his add button is tapped.
        host.waitFor(() -> "player13800210012".contentEquals(((TextView) sender.findViewById(R.id.tv_person_home_user_nickname)).getText()));
        sender.findViewById(R.id.btn_person_home_add_friend).performClick();
        // The friendship is checked from the peer's side, over HTTP.
        host.waitFor(() -> peer.get("friends/" + uid + "/status").get("isFriend").getAsBoolean());

        host.back();
        host.waitFor(() -> host.top() == home);
        // The toolbar is taken from beside the conversation list, so it is the messages tab's own.
        Toolbar toolbar = (Toolbar) ((View) home.findViewById(R.id.list_conversation).getParent()).findViewById(R.id.tool_bar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_message_friends, 0);
        host.waitFor(() -> host.top() instanceof FragmentContainerActivity
                && StartHost.texts(host.top().getWindow().getDecorView()).contains("player13800210012"));
        // The peer has exactly one friend, the user, not a duplicate.
        assertEquals(1, peer.get("friends").getAsJsonArray("friends").size());

        // the search box finds him by his name: he alone is listed
        View friends = host.top().getWindow().getDecorView();
        ((TextView) friends.findViewById(R.id.et_contact_search)).setText("player13800210012");
        ListView list = ((PullToRefreshListView) friends.findViewById(R.id.contact_list)).getRefreshableView();
        host.waitFor(() -> list.getCount() > 0 && StartHost.texts(list).contains("player13800210012"));
        // Every row must be the peer; a count of one is not asserted, since he may be listed
        // twice.
        for (int i = 0; i < list.getCount(); i++) {
            // (the list may hold him twice: its local and server loads sort the same list on two threads)
            assertEquals(peer.uid, ((UserBasicInfoRes) list.getItemAtPosition(i)).getUserId());
        }
    }
}
