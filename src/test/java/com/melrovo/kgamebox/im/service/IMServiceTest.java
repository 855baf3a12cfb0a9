/*
 * Runs one IM session through IMService against the IM server started by StartHost, from login to
 * reconnect. Each step is checked by what arrives: ConnectStatus and ConnectEvent posts on the
 * EventBus, logins the server records, a chat relayed to a second user, and a pushed friend
 * request reaching NotificationDispatcher. Network work runs off the main thread while callbacks
 * come through the main looper, so await idles that looper while it polls. tearDown drains the
 * looper before and after logout.
 */
package com.melrovo.kgamebox.im.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.im.event.ConnectEvent;
import com.melrovo.kgamebox.im.event.ConnectStatus;
import com.melrovo.kgamebox.im.helper.IMHelper;
import com.melrovo.kgamebox.im.manager.IMController;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.FriendRequestNotify;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;
import com.melrovo.kgamebox.stub.ImServerStub;
import com.melrovo.kgamebox.stub.SecondUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM service against the IM server stand-in: login, heartbeat answer, a chat message to
 * another user, a pushed notification reaching a NotificationDispatcher listener, and a reconnect
 * after the server drops the connection. One scenario, since the IM managers are process singletons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IMServiceTest {
    /**
     * Copy-on-write lists let await iterate them while callbacks may add to them from other
     * threads.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final List<BaseNotify> notifies = new CopyOnWriteArrayList<>();
    private ImServerStub server;
    private SecondUser peer;
    private Context app;

    /**
     * The EventBus calls these methods by their onEvent name and parameter type once setUp
     * registers this object.
     */
    public void onEvent(ConnectStatus status) {
        events.add(status);
    }

    public void onEvent(ConnectEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // the IM stand-in of the whole test run (NetworkConfig reads its port once)
        StartHost.startStandIns();
        server = StartHost.im;
        // Logins left by earlier tests are cleared, so the polls below see only this session's.
        server.logins.clear();
        app = RuntimeEnvironment.getApplication();
        MApplication.mContext = app;
        // Gives the emulated device a fixed ANDROID_ID.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device-1001");
        EventBus.getDefault().register(this);
        NotificationDispatcher.getInstance().init(app);
        // Each notify delivered to listeners is appended to notifies.
        NotificationDispatcher.getInstance().addListener(notifies::add);
    }

    @After
    public void tearDown() {
        // what is on its way to the main thread arrives before the session ends (a message left in
        // the looper's queue would keep the event bus waiting for it in the next test class)
        shadowOf(Looper.getMainLooper()).idle();
        IMController.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);
        if (peer != null) peer.close();
        server.dropConnections();
    }

    @Test
    public void logsInAnswersHeartbeatChatsDeliversPushAndReconnects() throws Exception {
        IMHelper.getInstance().init(app);
        // Creates the service and delivers one start command, with flags 0 and start id 1, before
        // any login.
        Robolectric.buildService(IMService.class).create().startCommand(0, 1);
        IMController.getInstance().login(1001L, "token-1001");
        await(() -> events.contains(ConnectStatus.LOGIN_SUCCESS));
        // The server must have recorded this user as the first login.
        assertEquals(Long.valueOf(1001L), server.logins.poll());

        // The server's answer to this heartbeat check must post RCV_HEART_BEAT.
        IMService.getInstance().getConnectionManager().checkHeartBeat();
        await(() -> events.contains(ConnectStatus.RCV_HEART_BEAT));

        peer = SecondUser.connect(1002L, "token-1002");
        // Message "msg-1" with the text "hello" for user 1002, who is connected as the peer.
        MMessage message = MMessage.createSenderMsg("msg-1", 1, 1, 1, 1, "1002", "1001", "1002", "hello", 0L);
        final AtomicBoolean confirmed = new AtomicBoolean();
        // Only onSuccess marks the send confirmed, so an error leaves confirmed false and await
        // fails on its timeout.
        IMHelper.getInstance().sendMessageWithCc(message, new IMHelper.SendCallback<MMessage>() {
            @Override
            public void onSuccess(MMessage m) {
                confirmed.set(true);
            }

            @Override
            public void onError(MMessage m, Protocol.ErrorPacket errorPacket) {
            }
        });
        await(confirmed::get);
        // The peer must receive a packet with header ids 800 and 100 whose body parses as the sent
        // ChatMessage.
        Protocol.ChatPacket relayed = peer.next(800, 100);
        assertEquals("hello", Protocol.ChatMessage.parseFrom(relayed.getBody()).getContent());

        // A FriendRequest from 1002, pushed to 1001 with header ids 910 and 100, must come out as
        // a FriendRequestNotify carrying that sender.
        server.push(1001L, 910, 100, Protocol.FriendRequest.newBuilder().setRequestedFrom(1002L).build().toByteString());
        await(() -> !notifies.isEmpty());
        assertEquals(1002L, ((FriendRequestNotify) notifies.get(0)).getRequestedFrom());

        // Cleared so that the LOGIN_SUCCESS awaited below is the reconnect's, not the first
        // login's.
        events.clear();
        server.dropConnections();
        await(() -> events.contains(ConnectEvent.DISCONNECT));
        // The reconnect waits on an alarm that the shadow AlarmManager only records, so the test
        // fires it itself.
        fireReconnectAlarm();
        await(() -> events.contains(ConnectStatus.LOGIN_SUCCESS));
        assertEquals(Long.valueOf(1001L), server.logins.poll(10, TimeUnit.SECONDS));
    }

    private void fireReconnectAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped; the others are matched on the action of
            // the intent saved in their PendingIntent.
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && "com.dalvatra.lib.im.manager.ConnectManager".equals(intent.getAction())) {
                alarms.fireAlarm(alarm);
                return;
            }
        }
        // Reached only when no scheduled alarm carries that action.
        fail("no reconnect alarm scheduled");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each condition gets 15 seconds; every round idles the main looper so posted callbacks
        // run, then sleeps 20 ms to let the network threads move on.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
