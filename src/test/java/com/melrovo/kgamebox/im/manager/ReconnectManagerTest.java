/*
 * Runs the logged-in app against the IM server from StartHost and checks its session handling.
 * After the server drops connections the app logs in again, also for two drops in a row. When the
 * same user logs in from another client, the app shows the kicked-out dialog, returns to the login
 * form and does not reconnect. onlineAtHome is the shared start for these tests and other screen
 * tests.
 */
package com.melrovo.kgamebox.im.manager;

import android.app.Activity;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.activity.LoadingActivity;
import com.melrovo.kgamebox.im.constant.NetworkConfig;
import com.melrovo.kgamebox.im.proto.Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.protobuf.ProtobufEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/** The IM session of a logged-in app, from README's start: reconnect after a drop, and a login elsewhere. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class ReconnectManagerTest {

    /**
     * Starts the app with the saved account until it is at home and online on the IM stand-in
     * (also used by NotificationUtilTest and the screen tests that start the app online).
     */
    public static StartHost onlineAtHome(long uid) throws Exception {
        // Waits up to 20 seconds for the home screen, then until the server counts the user as
        // online.
        StartHost host = StartHost.launch();
        host.runUntil("HomePageActivity", 20000);
        host.waitFor(() -> StartHost.im.isOnline(uid));
        // Logins recorded so far are cleared, so a later poll sees only logins made after this
        // point.
        StartHost.im.logins.clear();
        return host;
    }

    @Test
    public void aDroppedConnectionIsReconnected() throws Exception {
        StartHost.startStandIns();
        long uid = StartHost.saveAccount("13800220031", "secret31");
        StartHost host = onlineAtHome(uid);

        StartHost.im.dropConnections();
        host.waitFor(() -> StartHost.im.isOnline(uid));
        // poll waits up to ten seconds and yields null if no login comes, which fails the
        // comparison.
        assertEquals(Long.valueOf(uid), StartHost.im.logins.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void aSecondDropSoonAfterAReconnectIsReconnectedToo() throws Exception {
        StartHost.startStandIns();
        long uid = StartHost.saveAccount("13800220033", "secret33");
        StartHost host = onlineAtHome(uid);

        // The second drop follows right after the first reconnect, and each round must end in one
        // more login.
        for (int drop = 0; drop < 2; drop++) {
            StartHost.im.dropConnections();
            host.waitFor(() -> StartHost.im.isOnline(uid));
            assertEquals(Long.valueOf(uid), StartHost.im.logins.poll(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void aLoginElsewhereShowsTheKickOutAndReturnsToLogin() throws Exception {
        StartHost.startStandIns();
        long uid = StartHost.saveAccount("13800220032", "secret32");
        StartHost host = onlineAtHome(uid);

        // One event-loop thread serves the single outgoing channel; finally shuts it down even
        // when an assertion fails.
        EventLoopGroup group = new NioEventLoopGroup(1);
        try {
            // the same user on another device
            Channel other = new Bootstrap().group(group).channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            // The pipeline only writes: ProtobufEncoder serializes each ImPacket,
                            // then LengthFieldPrepender puts a 4-byte length before it, since
                            // outbound handlers run in reverse order of addLast.
                            ch.pipeline().addLast(new LengthFieldPrepender(4), new ProtobufEncoder(), new ChannelInboundHandlerAdapter());
                        }
                    }).connect(NetworkConfig.host, NetworkConfig.port).sync().channel();
            // A session request for the same uid with another session id and device id, under
            // header ids 300 and 100.
            other.writeAndFlush(Protocol.ImPacket.newBuilder()
                    .setHeader(Protocol.HeartBeatBody.newBuilder().setModuleId(300).setCmdId(100).setUserId(1))
                    .setBody(Protocol.SessionRequest.newBuilder().setUserId(uid).setSessionId("im-other")
                            .setDeviceId("other-device").build().toByteString()).build());
            // The server must record this second login of the same user.
            assertEquals(Long.valueOf(uid), StartHost.im.logins.poll(10, TimeUnit.SECONDS));

            // The app must land on LoadingActivity with a dialog showing, and its message must be
            // the kickedOut string.
            host.waitFor(() -> host.top() instanceof LoadingActivity && ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing());
            Activity loading = host.top();
            assertEquals(loading.getString(R.string.kickedOut),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
            // The phone login form must then show and IMController must stay uninitialised.
            host.waitFor(() -> loading.findViewById(R.id.layout_login_phone).isShown());
            assertFalse("the kicked-out session ends: no reconnect", IMController.getInstance().isInitialized());
            other.close().sync();
        } finally {
            group.shutdownGracefully();
        }
    }
}
