/*
 * Owns one client connection attempt on its own thread, using a Netty Bootstrap whose pipeline
 * ends in the given ConnectHandler. Construction posts NONE and creates the bootstrap. run() posts
 * CON_SERVER_PROGRESS, blocks until connected or failed, and posts CON_SERVER_FAILED only on
 * failure, leaving success to the handler. Afterwards sendMessage writes packets to the channel,
 * disconnect drops the channel, and close also shuts down the event loop group. The status and
 * connected fields are shared between the connecting thread and callers.
 */
package com.melrovo.kgamebox.im.socket;

import com.melrovo.kgamebox.im.constant.ErrorCode;
import com.melrovo.kgamebox.im.constant.NetworkConfig;
import com.melrovo.kgamebox.im.event.ConnectStatus;
import com.melrovo.kgamebox.im.proto.Protocol.ImPacket;
import com.melrovo.kgamebox.im.helper.LogUtil;

import de.greenrobot.event.EventBus;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * 连接线程
 */
public class ConnectThread extends Thread {
    private static final String TAG = "SocketThread";
    private Bootstrap bootstrap = null;
    private ConnectHandler handler;

    public ConnectThread(ConnectHandler handler) {
        this.handler = handler;
        connected = false;
        status = ConnectStatus.NONE;
        // The NONE status is posted on the constructing thread, before start() is called.
        notifyStatus();
        initBootstrap();
    }

    public void initBootstrap() {
        bootstrap = new Bootstrap();
    }

    private boolean connected;
    private ConnectStatus status;
    private ChannelFuture channelFuture;
    private EventLoopGroup eventLoopGroup;

    @Override
    public void run() {
        // The flag is set only after connect() returns, so in the window before that isConnected
        // relies on the channel's active state.
        connected = connect();
        if (!connected) {
            status = ConnectStatus.CON_SERVER_FAILED;
            notifyStatus();
        }
    }

    private boolean connect() {
        status = ConnectStatus.CON_SERVER_PROGRESS;
        notifyStatus();
        try {
            // A fresh event loop group is created on each connect. Only close() shuts it down.
            eventLoopGroup = new NioEventLoopGroup();
            bootstrap.group(eventLoopGroup);
            bootstrap.channel(NioSocketChannel.class);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            // A 10000 ms connect timeout bounds how long sync() can block this thread.
            bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);
            bootstrap.option(ChannelOption.TCP_NODELAY, true);
            bootstrap.handler(new SocketChannelInitializer(handler));
            // sync() rethrows the connect failure, so any failure ends in the catch blocks and
            // returns false.
            // Kept before sync(): channelActive (and the login it triggers) can run before sync() returns.
            channelFuture = bootstrap.connect(NetworkConfig.host, NetworkConfig.port);
            channelFuture.sync();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Reached only when sync() did not throw, so this reflects the completed connect.
        return channelFuture.isSuccess();
    }

    /**
     * Unlike close(), this leaves the event loop group running.
     */
    public void disconnect() {
        connected = false;
        if (channelFuture != null && channelFuture.channel() != null) {
            LogUtil.debug(TAG, "disconnect-->channelFuture断开连接");
            channelFuture.channel().disconnect();
        } else {
            LogUtil.error(TAG, "disconnect-->channelFuture为空");
        }
    }

    public void close() {
        connected = false;
        if (channelFuture != null && channelFuture.channel() != null) {
            //关闭这个channel
            channelFuture.channel().close();
            LogUtil.debug(TAG, "close-->channelFuture关闭");
        } else {
            LogUtil.error(TAG, "close-->channelFuture为空");
        }
        if (eventLoopGroup != null) {
            //关闭所有EventLoop
            LogUtil.debug(TAG, "close-->NioEventLoopGroup关闭");
            eventLoopGroup.shutdownGracefully();
        } else {
            LogUtil.error(TAG, "close-->NioEventLoopGroup关闭");
        }
    }

    public boolean isConnected() {
        // Returns true either through the flag or through a live channel. After disconnect() or
        // close() clear the flag, the result follows the channel's state alone.
        return connected || (channelFuture != null && channelFuture.channel().isActive());
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }


    /**
     * 通知连接状态
     */
    private void notifyStatus() {
        EventBus.getDefault().post(status);
    }


    public ErrorCode sendMessage(ImPacket packet) {
        ErrorCode result = null;
        // A null packet or a connect that has not yet created a channel both yield CHANNEL_NULL.
        if (packet != null && channelFuture != null && channelFuture.channel() != null) {
            Channel channel = channelFuture.channel();
            // isWritable is false once Netty's outbound buffer passes its high-water mark, so a
            // backed-up connection reports CHANNEL_DISABLE instead of queueing more.
            if (channel.isActive() && channel.isWritable()) {
                prepareSend(packet);
                channel.writeAndFlush(packet);
                // SUCCESS means the packet was queued for writing. The write future is not
                // checked, so delivery failures appear only through the handler.
                result = ErrorCode.SUCCESS;
            } else {
                LogUtil.error(TAG, "发送消息失败,channel不可用");
                result = ErrorCode.CHANNEL_DISABLE;
            }
        } else {
            LogUtil.error(TAG, "发送消息失败");
            result = ErrorCode.CHANNEL_NULL;
        }
        return result;
    }

    private void prepareSend(ImPacket data) {
        //准备发送的数据包
    }
}
