/*
 * Builds each new channel's pipeline for length-prefixed protobuf messages. Inbound bytes are
 * split into frames, parsed as ChatPacket and passed to the shared ConnectHandler. Outbound
 * messages are serialized and prefixed with a 4-byte length. Write-timeout and idle handlers feed
 * events into the same ConnectHandler.
 */
package com.melrovo.kgamebox.im.socket;

import com.melrovo.kgamebox.im.proto.Protocol.ChatPacket;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

/**
 * 初始化管道
 */
public class SocketChannelInitializer extends ChannelInitializer<SocketChannel> {

    private ConnectHandler handler;

    public SocketChannelInitializer(ConnectHandler handler) {
        this.handler = handler;
    }

    @Override
    protected void initChannel(final SocketChannel channel) throws Exception {
        final ChannelPipeline pipeline = channel.pipeline();
        // Frames of at most 10240 bytes use a 4-byte length at offset 0, which is stripped. For
        // example, a length of 300 waits for 304 bytes and passes on the 300-byte body.
        pipeline.addLast(new ChannelHandler[]{new LengthFieldBasedFrameDecoder(
                10240, 0, 4, 0, 4)});
        pipeline.addLast(new ChannelHandler[]{new ProtobufDecoder(ChatPacket.getDefaultInstance())});
        //发送时在帧前加上4字节长度字段
        pipeline.addLast(new ChannelHandler[]{new LengthFieldPrepender(4)});
        // Outbound data runs tail to head, so this encoder serializes first and the prepender then
        // adds the length.
        pipeline.addLast(new ChannelHandler[]{new ProtobufEncoder()});
        pipeline.addLast(new ChannelHandler[]{new WriteTimeoutHandler(20)});
        //设置读，写，读写 空闲时间 (单位秒)
        pipeline.addLast(new ChannelHandler[]{new IdleStateHandler(60, 30, 0)});
        // One handler instance serves every channel this initializer sets up.
        pipeline.addLast(new ChannelHandler[]{handler});
    }
}
