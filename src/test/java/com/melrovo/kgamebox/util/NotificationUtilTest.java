/*
 * Drives the whole logged-in app through StartHost. Each test starts the HTTP and IM sides,
 * registers accounts, brings the app online at its home page as one user, and pushes a serialized
 * protobuf message to that user through StartHost.im. The home activity's
 * ShadowNotificationManager is then polled with host.waitFor until a notification with the
 * expected id is posted, because handling the push is not immediate. A chat uses the peer's user
 * id as its notification id, a system message uses 11, and a guild chat uses the id that
 * NotificationModel derives from the guild id. Each test ends by opening the matching conversation
 * and checking that its notification is gone.
 */
package com.melrovo.kgamebox.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.activity.ChatGroupActivity;
import com.melrovo.kgamebox.activity.ChatSystemActivity;
import com.melrovo.kgamebox.activity.ChatUserActivity;
import com.melrovo.kgamebox.activity.DispatchActivity;
import com.melrovo.kgamebox.activity.HomePageActivity;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.library.GuildCache;
import com.melrovo.kgamebox.model.NotificationModel;
import com.melrovo.kgamebox.model.UserBasicInfoRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static com.melrovo.kgamebox.im.manager.ReconnectManagerTest.onlineAtHome;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * Message notifications of a logged-in app, from README's start: a message pushed by the IM
 * stand-in while its conversation is not open shows one; tapping it comes back to the app, swiping
 * it away resets its count, and opening the conversation clears it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class NotificationUtilTest {

    /**
     * Blocks on host.waitFor until something is posted under id, then fetches it once more, so the
     * caller gets the notification as it stands after the wait.
     */
    private static Notification waitForNotification(StartHost host, ShadowNotificationManager notifications, int id) throws Exception {
        host.waitFor(() -> notifications.getNotification(id) != null);
        return notifications.getNotification(id);
    }

    @Test
    public void aChatMessageNotifiesTheTapReturnsToTheAppAndTheChatClearsIt() throws Exception {
        StartHost.startStandIns();
        long peer = StartHost.http.addUser("13800220052", "secret52", "peer52");
        // The peer exists only on the HTTP side, while saveAccount gives the id of the account the
        // app signs in with. Both ids later act as message endpoints and as notification ids.
        long uid = StartHost.saveAccount("13800220051", "secret51");
        // onlineAtHome, shared with ReconnectManagerTest, returns a host whose top activity is the
        // home screen, connected as uid.
        StartHost host = onlineAtHome(uid);
        Activity home = host.top();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));

        // The message goes from the peer to uid, with a unique msgId and the current time.
        StartHost.im.push(uid, 800, 100, Protocol.ChatMessage.newBuilder().setMsgId("m52-1").setFrom(String.valueOf(peer))
                .setTo(String.valueOf(uid)).setMessageType(1).setContent("hello").setTime(System.currentTimeMillis())
                .build().toByteString());
        // A one-to-one chat's notification id is the peer's user id narrowed to int, its title is
        // the peer's nickname, and its text is the message content.
        Notification chat = waitForNotification(host, notifications, (int) peer);
        assertEquals("peer52", chat.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", chat.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content PendingIntent starts DispatchActivity rather than the chat, and peek
        // leaves that intent queued instead of consuming it.
        chat.contentIntent.send();
        assertEquals(DispatchActivity.class.getName(),
                shadowOf(home.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        host.step();
        host.step();
        // After two host steps the top of the stack is HomePageActivity again, so the tap lands
        // back in the running app.
        assertSame(HomePageActivity.class, host.top().getClass());

        // The chat screen is opened for the peer's id and nickname, and once it is on top the
        // peer's notification must be cancelled.
        home.startActivity(ChatUserActivity.createIntent(home, new UserBasicInfoRes(peer, 0, "peer52", 1, "", false, "")));
        host.waitFor(() -> host.top() instanceof ChatUserActivity);
        assertNull(notifications.getNotification((int) peer));
    }

    @Test
    public void aSystemMessageNotifiesUntilItsConversationOpens() throws Exception {
        StartHost.startStandIns();
        long uid = StartHost.saveAccount("13800220053", "secret53");
        StartHost host = onlineAtHome(uid);
        Activity home = host.top();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));

        StartHost.im.push(uid, 800, 104, Protocol.SystemMessage.newBuilder().setMessageType(2).setContent("welcome")
                .build().toByteString());
        // System messages share the fixed id 11, and the first message counts 1.
        Notification system = waitForNotification(host, notifications, 11);
        assertEquals(home.getString(R.string.systemIM), system.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("welcome", system.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, system.number);

        // swiped away: the next one counts from one again
        system.deleteIntent.send();
        // One host step lets the app handle the delete intent, after which nothing is posted under
        // 11.
        host.step();
        assertNull(notifications.getNotification(11));
        StartHost.im.push(uid, 800, 104, Protocol.SystemMessage.newBuilder().setMessageType(2).setContent("news")
                .build().toByteString());
        system = waitForNotification(host, notifications, 11);
        // The count is 1 again, not 2, so the delete reset the stored count.
        assertEquals(1, system.number);

        home.startActivity(ChatSystemActivity.intentForSystem(home));
        host.waitFor(() -> host.top() instanceof ChatSystemActivity);
        // Opening the system conversation cancels the notification under 11.
        assertNull(notifications.getNotification(11));
    }

    @Test
    public void aGuildMessageNotifiesAMemberUntilTheGuildChatOpens() throws Exception {
        StartHost.startStandIns();
        long peer = StartHost.http.addUser("13800220055", "secret55", "peer55");
        long uid = StartHost.saveAccount("13800220054", "secret54");
        // The guild exists only on the HTTP side at this point, and the app learns of the
        // membership from the push below.
        long guild = StartHost.http.addGuild(uid, "guild55", "");
        StartHost host = onlineAtHome(uid);
        Activity home = host.top();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));

        // the IM server tells the app that the user is in the guild
        StartHost.im.push(uid, 1000, 101, Protocol.GuildMemberChangeMessage.newBuilder().setUserId(uid).setGuildId(guild)
                .setMemberChangeType(1).build().toByteString());
        // Waits until GuildCache holds a relation for the guild with a positive title number, so
        // the chat that follows arrives for a guild the app already knows.
        host.waitFor(() -> GuildCache.getGuildRelation(guild).getTitleNumber() > 0);
        // The chat is addressed to the guild id and carries a group type, unlike the one-to-one
        // chat above.
        StartHost.im.push(uid, 800, 105, Protocol.ChatMessage.newBuilder().setMsgId("m55-1").setFrom(String.valueOf(peer))
                .setTo(String.valueOf(guild)).setGroupType(2).setMessageType(1).setContent("hi all")
                .setTime(System.currentTimeMillis()).build().toByteString());
        // The expected id comes from NotificationModel.createGuildNotificationId applied to the
        // guild id.
        int id = NotificationModel.createGuildNotificationId(guild);
        Notification guildChat = waitForNotification(host, notifications, id);
        assertEquals("guild55", guildChat.extras.getString(Notification.EXTRA_TITLE));
        // A guild chat is titled with the guild name, and its text is the sender's nickname, a
        // full-width colon, then the content.
        assertEquals("peer55：hi all", guildChat.extras.getString(Notification.EXTRA_TEXT));

        // The guild chat opens with the GuildBasic held in GuildCache, and once ChatGroupActivity
        // is on top the guild's notification must be cancelled.
        home.startActivity(ChatGroupActivity.intentForGuild(home, GuildCache.getGuildRelation(guild).getGuildBasic()));
        host.waitFor(() -> host.top() instanceof ChatGroupActivity);
        assertNull(notifications.getNotification(id));
    }
}
