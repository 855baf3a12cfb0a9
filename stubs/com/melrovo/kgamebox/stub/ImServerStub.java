package com.melrovo.kgamebox.stub;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melrovo.kgamebox.im.proto.Protocol;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.function.Function;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.util.AttributeKey;

/**
 * Stand-in for the game's IM server (not part of the app): a Netty server on this machine with the
 * client's framing (4-byte length + protobuf) and schema (ImPacket in, ChatPacket out). It accepts
 * a login (module 300/cmd 100, any non-empty token; a user's earlier connection gets the off-site
 * login push 300/101 with the new login's device), answers heartbeats (400/4000), confirms chat
 * messages (800/100; a gift is paid for first, GameServerStub.give) and relays them to the receiving
 * user, or guild chat (group type 2) to the guild's other members (800/105), confirms room chat
 * (200/103) and relays it to the room's other members (200/104; GameServerStub tells who is in a
 * room or a guild), confirms every other
 * request with code 0, and lets a test push a packet to a user or drop all connections.
 * Run: java -cp <app classes + class path> com.melrovo.kgamebox.stub.ImServerStub [port]
 * (default: im.host/im.port of src/main/assets/config.properties).
 */
public class ImServerStub {
    private static final AttributeKey<Long> USER = AttributeKey.valueOf("imUser");

    private final Map<Long, Channel> online = new ConcurrentHashMap<>();
    private final AtomicLong serverSeq = new AtomicLong();
    /** user ids in the order their logins were accepted */
    public final BlockingQueue<Long> logins = new LinkedBlockingQueue<>();
    /** a gift chat message (type 5) as its sender's gold pays for it (set by GameServerStub.setIm; throws if refused) */
    public volatile BiFunction<Long, Protocol.ChatMessage, Protocol.ChatMessage> gifts = (from, msg) -> msg;
    /** the user ids in a room, by room key (set by GameServerStub.setIm) */
    public volatile Function<String, Collection<Long>> roomMembers = key -> Collections.emptySet();
    /** the user ids in a guild, by guild id (set by GameServerStub.setIm) */
    public volatile Function<Long, Collection<Long>> guildMembers = id -> Collections.emptySet();
    private EventLoopGroup boss;
    private EventLoopGroup workers;
    private Channel server;

    /** Binds host:port (port 0 picks a free one) and returns the bound port. */
    public int start(String host, int port) throws InterruptedException {
        boss = new NioEventLoopGroup(1);
        workers = new NioEventLoopGroup();
        server = new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(10240, 0, 4, 0, 4),
                                new ProtobufDecoder(Protocol.ImPacket.getDefaultInstance()),
                                new LengthFieldPrepender(4), new ProtobufEncoder(), new Handler());
                    }
                }).bind(host, port).sync().channel();
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    public void stop() {
        dropConnections();
        if (server != null) server.close().syncUninterruptibly();
        if (boss != null) boss.shutdownGracefully();
        if (workers != null) workers.shutdownGracefully();
    }

    /** Closes every client connection (the server keeps listening). */
    public void dropConnections() {
        for (Channel c : online.values()) c.close().syncUninterruptibly();
        online.clear();
    }

    public boolean isOnline(long userId) {
        Channel c = online.get(userId);
        return c != null && c.isActive();
    }

    /** Pushes a reliable packet (seq_id > 0, the client answers with a receipt) to a logged-in user. */
    public boolean push(long userId, int moduleId, int cmdId, ByteString body) {
        Channel c = online.get(userId);
        if (c == null || !c.isActive()) return false;
        c.writeAndFlush(packet(moduleId, cmdId, 0, serverSeq.incrementAndGet(), 0, body));
        return true;
    }

    private static Protocol.ChatPacket packet(int moduleId, int cmdId, long seq, long seqId, int code, ByteString body) {
        return Protocol.ChatPacket.newBuilder().setHeader(Protocol.ConfirmRequest.newBuilder()
                .setModuleId(moduleId).setCmdId(cmdId).setSeq(seq).setSeqId(seqId).setCode(code))
                .setBody(body).build();
    }

    private class Handler extends SimpleChannelInboundHandler<Protocol.ImPacket> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Protocol.ImPacket in) throws InvalidProtocolBufferException {
            Protocol.HeartBeatBody h = in.getHeader();
            int module = h.getModuleId(), cmd = h.getCmdId();
            long seq = h.getUserId();
            if (module == 300 && cmd == 100) {
                Protocol.SessionRequest login = Protocol.SessionRequest.parseFrom(in.getBody());
                if (login.getSessionId().isEmpty() || login.getUserId() == 0) {
                    ByteString err = Protocol.ErrorPacket.newBuilder().setErrorCode(1).setErrorMessage("no token").build().toByteString();
                    ctx.writeAndFlush(packet(module, cmd, seq, 0, 1, err));
                    return;
                }
                ctx.channel().attr(USER).set(login.getUserId());
                Channel before = online.put(login.getUserId(), ctx.channel());
                if (before != null && before != ctx.channel() && before.isActive()) {
                    // logged in elsewhere: the old connection gets the off-site login push
                    before.writeAndFlush(packet(300, 101, 0, serverSeq.incrementAndGet(), 0, Protocol.OffSiteLoginMessage.newBuilder()
                            .setUserId(login.getUserId()).setDeviceId(login.getDeviceId()).build().toByteString()));
                }
                logins.add(login.getUserId());
                ctx.writeAndFlush(packet(module, cmd, seq, 0, 0, ByteString.EMPTY));
            } else if (module == 400 && cmd == 4000) {
                ctx.writeAndFlush(packet(module, cmd, seq, 0, 0, ByteString.EMPTY));
            } else if (module == 100 && (cmd == 101 || cmd == 102)) {
                // receipt of a reliable push / login follow-up: nothing to answer
            } else if (module == 200 && cmd == 103) {
                Protocol.ChatMessageProto msg = Protocol.ChatMessageProto.parseFrom(in.getBody()).toBuilder()
                        .setModifyStamp(System.currentTimeMillis()).build();
                ctx.writeAndFlush(packet(module, cmd, seq, 0, 0, msg.toByteString()));
                for (long member : roomMembers.apply(msg.getTo())) {
                    if (!Long.valueOf(member).equals(ctx.channel().attr(USER).get())) {
                        push(member, module, 104, msg.toByteString());
                    }
                }
            } else if (module == 800 && cmd == 100 && Protocol.ChatMessage.parseFrom(in.getBody()).getGroupType() == 2) {
                // guild chat (group type 2, to the guild's id): relayed to the guild's other members as 800/105
                Protocol.ChatMessage msg = Protocol.ChatMessage.parseFrom(in.getBody()).toBuilder()
                        .setModifyStamp(System.currentTimeMillis()).build();
                ctx.writeAndFlush(packet(module, cmd, seq, 0, 0, msg.toByteString()));
                for (long member : guildMembers.apply(Long.parseLong(msg.getTo()))) {
                    if (!Long.valueOf(member).equals(ctx.channel().attr(USER).get())) {
                        push(member, module, 105, msg.toByteString());
                    }
                }
            } else if (module == 800 && cmd == 100) {
                Protocol.ChatMessage msg = Protocol.ChatMessage.parseFrom(in.getBody()).toBuilder()
                        .setModifyStamp(System.currentTimeMillis()).build();
                if (msg.getMessageType() == 5) {
                    try {
                        msg = gifts.apply(ctx.channel().attr(USER).get(), msg);
                    } catch (RuntimeException refused) {
                        int code = refused instanceof GameServerStub.Err ? ((GameServerStub.Err) refused).code : 1;
                        ctx.writeAndFlush(packet(module, cmd, seq, 0, code, Protocol.ErrorPacket.newBuilder()
                                .setErrorCode(code).setErrorMessage(String.valueOf(refused.getMessage())).build().toByteString()));
                        return;
                    }
                }
                ctx.writeAndFlush(packet(module, cmd, seq, 0, 0, msg.toByteString()));
                try {
                    push(Long.parseLong(msg.getTo()), module, cmd, msg.toByteString());
                } catch (NumberFormatException ignored) {
                    // not addressed to a user id
                }
            } else {
                ctx.writeAndFlush(packet(module, cmd, seq, 0, 0, ByteString.EMPTY));
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            Long user = ctx.channel().attr(USER).get();
            if (user != null) online.remove(user, ctx.channel());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    public static void main(String[] args) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/config.properties")) {
            p.load(in);
        } catch (Exception e) {
            // defaults below
        }
        String host = p.getProperty("im.host", "127.0.0.1");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.parseInt(p.getProperty("im.port", "9090"));
        ImServerStub stub = new ImServerStub();
        System.out.println("IM server stand-in listening on " + host + ":" + stub.start(host, port));
        stub.server.closeFuture().sync();
    }
}
