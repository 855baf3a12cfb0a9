/*
 * Logs an account in at home, checks that the login set the JPush alias to its uid, and checks
 * that an IM system message pushed to it posts notification 11. It then logs out through the
 * second settings entry and checks the login panel, the cleared account type and alias, and that
 * the IM server shows the user offline. After logout, a push must post no notification. A second
 * account then logs in, reaches IM, and its messages tab must not list the system conversation.
 */
package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.enums.ContactCountType;
import com.melrovo.kgamebox.fragment.MessageFragmentTest;
import com.melrovo.kgamebox.im.manager.ReconnectManagerTest;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.util.AccountManager;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * Logout from the settings, from README's start: the push alias that the login set goes too, and
 * the IM session; the next account logs in afresh, without the first one's messages.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class SettingsActivityTest {

    @Test
    public void logoutReturnsToTheLoginPanelAndEndsTheUsersImSessionAndData() throws Exception {
        StartHost.startStandIns();
        long uid = StartHost.saveAccount("13800220021", "secret21");
        long next = StartHost.http.addUser("13800220022", "secret22", "player13800220022");
        StartHost host = ReconnectManagerTest.onlineAtHome(uid);
        Activity home = host.top();
        // The alias must equal the uid written as a decimal string.
        host.waitFor(() -> String.valueOf(uid).equals(JPushInterface.getAlias()));
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        StartHost.im.push(uid, 800, 104, Protocol.SystemMessage.newBuilder().setMessageType(2).setContent("for 21 only")
                .build().toByteString());
        // Notification 11 is the one this system message posts; cancelAll clears it so that the
        // later null check can only see a new one.
        host.waitFor(() -> notifications.getNotification(11) != null);
        manager.cancelAll();
        home.findViewById(R.id.btn_tool_bar_setting).performClick();
        host.waitFor(() -> host.top() instanceof SettingsActivity);
        ListView entries = (ListView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        // The entry at position 1 of the settings list is the one that logs out.
        shadowOf(entries).performItemClick(1);
        // Logout lands on LoadingActivity, with its phone-login layout visible.
        host.waitFor(() -> host.top() instanceof LoadingActivity && host.top().findViewById(R.id.layout_login_phone).isShown());
        // UNKNOW_COUNT as the stored account type shows that the account was cleared.
        assertEquals(ContactCountType.UNKNOW_COUNT, AccountManager.getAccountType(host.top()));
        assertEquals("", JPushInterface.getAlias());

        // the IM server no longer has the user: nothing it pushes reaches the device
        host.waitFor(() -> !StartHost.im.isOnline(uid));
        StartHost.im.push(uid, 800, 104, Protocol.SystemMessage.newBuilder().setMessageType(2).setContent("after logout")
                .build().toByteString());
        // Nothing can be awaited for an event that must not happen, so ten steps give a delivered
        // push time to post before the null check.
        for (int i = 0; i < 10; i++) {
            host.step();
        }
        assertNull(notifications.getNotification(11));

        // another account logs in, to IM too, and its messages tab holds none of the first's
        Activity login = host.runUntil("PhoneLoginActivity", 20000);
        ((EditText) login.findViewById(R.id.et_login_phone_number)).setText("13800220022");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret22");
        login.findViewById(R.id.btn_login).performClick();
        // Both conditions are needed: home on top and the second account online on IM.
        host.waitFor(() -> host.top() instanceof HomePageActivity && StartHost.im.isOnline(next));
        // Index 2 is the messages tab, which holds list_conversation.
        MessageFragmentTest.tapTab(host, host.top(), 2);
        ListView conversations = (ListView) host.top().findViewById(R.id.list_conversation);
        // The adapter is only set once the conversations have loaded.
        host.waitFor(() -> conversations.getAdapter() != null);
        // Every row is checked; an MConversation with the SYSTEM_ID session would mean the first
        // account's system messages were carried over.
        for (int i = 0; i < conversations.getCount(); i++) {
            Object item = conversations.getItemAtPosition(i);
            assertFalse(item instanceof MConversation && MConversation.SpecialConversationIds.SYSTEM_ID.equals(((MConversation) item).getSessionId()));
        }
    }
}
