package com.melrovo.kgamebox;

import com.melrovo.kgamebox.im.constant.NetworkConfig;
import com.melrovo.kgamebox.im.proto.Protocol;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;

/**
 * A second user of the IM stand-in: a plain client with the app's framing, logged in as its user,
 * that sends chat messages and keeps the chat packets (module 800) it receives.
 */
public final class ImPeer implements AutoCloseable {
    public final BlockingQueue<Protocol.ChatPacket> inbox = new LinkedBlockingQueue<>();
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final Channel channel;
    private final long userId;

    /** Connects and logs in; returns once the IM stand-in has the user online. */
    public ImPeer(long userId) throws Exception {
        this.userId = userId;
        channel = new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(10240, 0, 4, 0, 4),
                                new ProtobufDecoder(Protocol.ChatPacket.getDefaultInstance()),
                                new LengthFieldPrepender(4), new ProtobufEncoder(),
                                new SimpleChannelInboundHandler<Protocol.ChatPacket>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, Protocol.ChatPacket p) {
                                        if (p.getHeader().getModuleId() == 800) inbox.add(p);
                                    }
                                });
                    }
                }).connect(NetworkConfig.host, NetworkConfig.port).sync().channel();
        write(300, Protocol.SessionRequest.newBuilder().setUserId(userId).setSessionId("token-" + userId).build());
        for (long end = System.currentTimeMillis() + 10000; !StartHost.im.isOnline(userId); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("peer " + userId + " not logged in");
            Thread.sleep(20);
        }
    }

    /** Sends a text message to the user "to". */
    public void sendText(long to, String content) {
        write(800, Protocol.ChatMessage.newBuilder().setMsgId(UUID.randomUUID().toString())
                .setTime(System.currentTimeMillis()).setFrom(String.valueOf(userId)).setTo(String.valueOf(to))
                .setMessageType(1).setContent(content).build());
    }

    private void write(int moduleId, com.google.protobuf.MessageLite body) {
        channel.writeAndFlush(Protocol.ImPacket.newBuilder()
                .setHeader(Protocol.HeartBeatBody.newBuilder().setModuleId(moduleId).setCmdId(100).setUserId(1))
                .setBody(body.toByteString()).build());
    }

    @Override
    public void close() {
        channel.close().syncUninterruptibly();
        group.shutdownGracefully();
    }
}
