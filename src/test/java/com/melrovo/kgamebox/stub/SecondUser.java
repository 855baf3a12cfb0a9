package com.melrovo.kgamebox.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.im.constant.NetworkConfig;
import com.melrovo.kgamebox.im.proto.Protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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

import static org.junit.Assert.assertEquals;

/**
 * Another player beside the app, for tests: an account on the HTTP stand-in with its own session
 * (the login's cookie) for the endpoints the app calls, and a connection to the IM stand-in with
 * the app's framing that keeps every packet the server sends it.
 */
public final class SecondUser {
    /**
     * One I/O thread serves the connections of every SecondUser.
     */
    private static final EventLoopGroup GROUP = new NioEventLoopGroup(1);

    public final long uid;
    /**
     * Every packet the server sends lands here. next() and take() pick from it by module and cmd.
     */
    private final BlockingQueue<Protocol.ChatPacket> inbox = new LinkedBlockingQueue<>();
    /**
     * Only the name=value part of the last Set-Cookie seen, sent on every later call.
     */
    private String cookie;
    private Channel channel;

    private SecondUser(long uid) {
        this.uid = uid;
    }

    /** Registers the phone on StartHost.http, logs in over HTTP and connects to StartHost.im. */
    public static SecondUser login(String phone, String password) throws Exception {
        SecondUser user = new SecondUser(StartHost.http.addUser(phone, password, "player" + phone));
        // The same form keys that TestGameServer.logsIn sends through the app.
        JsonObject answer = user.post("securities/login", "user_phoneumber", phone, "user_password", password);
        // The IM session is opened with the token from the login answer.
        user.connect(answer.get("imToken").getAsString());
        return user;
    }

    /** Only the IM side: a connection logged in as uid. */
    public static SecondUser connect(long uid, String token) throws Exception {
        SecondUser user = new SecondUser(uid);
        user.connect(token);
        return user;
    }

    private void connect(String token) throws Exception {
        channel = new Bootstrap().group(GROUP).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Inbound: a frame of at most 10240 bytes with a 4-byte length at offset
                        // 0, which is stripped before parsing a ChatPacket. Outbound runs tail to
                        // head: ProtobufEncoder, then LengthFieldPrepender adds the same 4-byte
                        // length, so a 20-byte packet goes out as 24 bytes.
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(10240, 0, 4, 0, 4),
                                new ProtobufDecoder(Protocol.ChatPacket.getDefaultInstance()),
                                new LengthFieldPrepender(4), new ProtobufEncoder(),
                                new SimpleChannelInboundHandler<Protocol.ChatPacket>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, Protocol.ChatPacket p) {
                                        inbox.add(p);
                                    }
                                });
                    }
                }).connect(NetworkConfig.host, NetworkConfig.port).sync().channel();
        // The session request must be the first packet. A reply with the same module/cmd and code
        // 0 means the login was accepted; anything else fails here.
        send(300, 100, Protocol.SessionRequest.newBuilder().setUserId(uid).setSessionId(token).build().toByteString());
        assertEquals(0, next(300, 100).getHeader().getCode());
        StartHost.im.logins.remove(uid); // the app's logins are what tests count there
    }

    /** Sends a request to the IM server. */
    public void send(int module, int cmd, ByteString body) {
        channel.writeAndFlush(Protocol.ImPacket.newBuilder()
                .setHeader(Protocol.HeartBeatBody.newBuilder().setModuleId(module).setCmdId(cmd).setUserId(1))
                .setBody(body).build());
    }

    /** The next packet of module/cmd that the server sent (earlier ones of other kinds are dropped). */
    public Protocol.ChatPacket next(int module, int cmd) throws InterruptedException {
        // The 10 s deadline covers the whole search, not each poll. Once it has passed, poll
        // returns null at once.
        long end = System.currentTimeMillis() + 10000;
        // Packets of other kinds are taken off the queue and lost.
        for (Protocol.ChatPacket p; (p = inbox.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (p.getHeader().getModuleId() == module && p.getHeader().getCmdId() == cmd) {
                return p;
            }
        }
        throw new AssertionError("no packet " + module + "/" + cmd);
    }

    /** The first packet of module/cmd that the server sent, taken from those kept; null if none came yet. */
    public Protocol.ChatPacket take(int module, int cmd) {
        // Does not wait. If remove returns false, another reader took that packet first, so the
        // search goes on.
        for (Protocol.ChatPacket p : inbox) {
            if (p.getHeader().getModuleId() == module && p.getHeader().getCmdId() == cmd && inbox.remove(p)) {
                return p;
            }
        }
        return null;
    }

    public void close() {
        channel.close().syncUninterruptibly();
    }

    /** POSTs the form key, value, ... to the HTTP stand-in in this user's session. */
    public JsonObject post(String path, String... form) throws IOException {
        // The form must hold an even number of strings, or form[i + 1] throws. For example, ("a",
        // "1", "b", "x y") gives "a=1&b=x+y".
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        return call("POST", path, body.toString());
    }

    public JsonObject get(String path) throws IOException {
        return call("GET", path, null);
    }

    private JsonObject call(String method, String path, String form) throws IOException {
        // The path is appended directly, so the baseUrl property must end with "/".
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("kgamebox.baseUrl") + path).openConnection();
        c.setRequestMethod(method);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For example, "SID=abc; Path=/; HttpOnly" keeps "SID=abc".
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) {
            cookie = set.split(";")[0];
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // For codes 400 and above, HttpURLConnection throws from getInputStream, so the body is
        // read from the error stream and then reported in the IOException.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        if (c.getResponseCode() >= 400) {
            throw new IOException(method + " " + path + ": " + bytes.toString("UTF-8"));
        }
        // The answer must be a JSON object, or getAsJsonObject throws.
        return new JsonParser().parse(bytes.toString("UTF-8")).getAsJsonObject();
    }

    /**
     * Uploads file as the app's uploader does (a token from the HTTP stand-in in this session, then
     * the storage library to the up host); returns the address the file is served at.
     */
    public String upload(java.io.File file) throws IOException {
        // The token is asked for with this user's cookie, so the user must have logged in first.
        JsonObject token = get("qiniu/uploadToken?fileName=" + URLEncoder.encode(file.getName(), "UTF-8"));
        String key = token.get("fileKey").getAsString();
        // A FixedZone holding only the upHost property sends the library's upload to that host;
        // syncPut blocks until it answers.
        com.qiniu.android.http.ResponseInfo info = new com.qiniu.android.storage.UploadManager(
                new com.qiniu.android.storage.Configuration.Builder().zone(new com.qiniu.android.common.FixedZone(
                        new String[]{System.getProperty("kgamebox.qiniu.upHost")})).build())
                .syncPut(file, key, token.get("uploadToken").getAsString(), null);
        if (!info.isOK()) {
            throw new IOException("upload refused: " + info);
        }
        // The same host:port that start() stores in both upload properties.
        return "http://" + System.getProperty("kgamebox.qiniu.replaceUrl") + "/" + key;
    }
}
