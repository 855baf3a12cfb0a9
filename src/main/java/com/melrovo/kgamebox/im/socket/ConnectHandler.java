/*
 * Handles the last stage of the Netty pipeline, turning channel lifecycle events into
 * ConnectStatus posts on the default EventBus. Each decoded ChatPacket is wrapped in a
 * MessageHolder and posted for subscribers. It also drives the CallbackQueue: the queue resumes
 * when the channel becomes active; it pauses and gets a DISCONNECT error when the channel goes
 * inactive. On a write timeout, all pending callbacks are told they timed out. Idle events from
 * the pipeline's IdleStateHandler are forwarded as READ_IDLE or WRITE_IDLE so other code can
 * react, for example by sending a heartbeat.
 */
package com.melrovo.kgamebox.im.socket;

import com.melrovo.kgamebox.im.listener.CallbackQueue;
import com.melrovo.kgamebox.im.constant.ErrorCode;
import com.melrovo.kgamebox.im.event.ConnectStatus;
import com.melrovo.kgamebox.im.event.MessageHolder;
import com.melrovo.kgamebox.im.proto.Protocol.ChatPacket;
import com.melrovo.kgamebox.im.proto.Protocol.ConfirmRequest;
import com.melrovo.kgamebox.im.helper.LogUtil;

import de.greenrobot.event.EventBus;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.WriteTimeoutException;

public class ConnectHandler extends SimpleChannelInboundHandler {
    private static final String TAG = "SocketConnecHandler";

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, Object o) throws Exception {
        // The cast holds because the ProtobufDecoder placed earlier in the pipeline decodes every
        // frame as a ChatPacket.
        handleResponse(channelHandlerContext, (ChatPacket) o);
    }

    @Override
    public void channelRegistered(final ChannelHandlerContext ctx) throws Exception {
        LogUtil.info(TAG, "channel Registered");
    }

    @Override
    public void channelUnregistered(final ChannelHandlerContext ctx) throws Exception {
        LogUtil.info(TAG, "channel Unregistered");
        // Unregistration posts CON_SERVER_FAILED even after a normal close, so subscribers receive
        // it after CON_SERVER_DISCONNET as well.
        EventBus.getDefault().post(ConnectStatus.CON_SERVER_FAILED);
    }

    /**
     * 连接上服务器
     *
     */
    @Override
    public void channelActive(final ChannelHandlerContext ctx) throws Exception {
        LogUtil.info(TAG, "连接上服务器");
        // The success status is posted from here, not from ConnectThread, because only failure is
        // reported by the connecting thread.
        EventBus.getDefault().post(ConnectStatus.CON_SERVER_SUCCESS);
        CallbackQueue.getInstance().resume();
    }


    protected void handleResponse(ChannelHandlerContext ctx, ChatPacket packet) throws Exception {
        ConfirmRequest c = packet.getHeader();
        // Logs the header's module, command, client sequence, server sequence and result code
        // before the packet is handed on.
        LogUtil.info(TAG, String.format("收到msg:sid-->%d;cid-->%d;cseqNum-->%d;sseqNum-->%d;code-->%d",
                c.getModuleId(), c.getCmdId(), c.getSeq(), c.getSeqId(), c.getCode()));
        // The whole packet is posted, header included, so subscribers can match replies to
        // requests by sequence.
        EventBus.getDefault().post(new MessageHolder(packet));
    }

    @Override
    public void channelInactive(final ChannelHandlerContext ctx) throws Exception {
        LogUtil.error(TAG, "与服务器断开连接");
        EventBus.getDefault().post(ConnectStatus.CON_SERVER_DISCONNET);
        // The queue is paused before DISCONNECT is reported, mirroring the resume in
        // channelActive.
        CallbackQueue.getInstance().pause();
        CallbackQueue.getInstance().notifyErrorCode(ErrorCode.DISCONNECT);
    }

    @Override
    public void channelReadComplete(final ChannelHandlerContext ctx) throws Exception {
        LogUtil.debug(TAG, "channel read complete");
    }

    @Override
    public void userEventTriggered(final ChannelHandlerContext ctx, final Object evt) throws Exception {
        LogUtil.info(TAG, "EventTriggered");
        // With the pipeline's IdleStateHandler(60, 30, 0), reads fire after 60 silent seconds and
        // writes after 30. All-idle is disabled, so the default branch is not reached in practice.
        if (evt instanceof IdleStateEvent) {
            final IdleStateEvent event = (IdleStateEvent) evt;
            switch (event.state()) {
                case READER_IDLE:
                    EventBus.getDefault().post(ConnectStatus.READ_IDLE);
                    LogUtil.info(TAG, "read idle");
                    break;
                case WRITER_IDLE:
                    EventBus.getDefault().post(ConnectStatus.WRITE_IDLE);
                    LogUtil.info(TAG, "writer idle");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void channelWritabilityChanged(final ChannelHandlerContext ctx) throws Exception {
    }

    @Override
    public void exceptionCaught(final ChannelHandlerContext ctx, final Throwable cause) throws Exception {
        LogUtil.error(TAG, "exception caught-->" + cause.getLocalizedMessage());
        // Only write timeouts, raised by WriteTimeoutHandler after 20 seconds, fail pending
        // callbacks. Other exceptions are just logged, and the channel is not closed here.
        if (cause instanceof WriteTimeoutException) {
            LogUtil.warn(TAG, "write time out");
            EventBus.getDefault().post(ConnectStatus.WRITE_TIME_OUT);
            CallbackQueue.getInstance().notifyTimeoutAll();
        }

    }
}
