/*
 * Builds and decodes the ConfirmResponse used to recall a chat message: buildRecallRequest wraps
 * the target message id, and parseResponse decodes the server's reply through parseRecall.
 */
package com.melrovo.kgamebox.im.codec;

import com.melrovo.kgamebox.im.proto.Protocol;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 收回消息的请求 Parser
 *
 */

public class ChatRecallParser extends BaseImRequest<Protocol.ConfirmResponse, Protocol.ConfirmResponse> {

    public ChatRecallParser() {
        super(800, 102);
    }

    @Override
    public Protocol.ConfirmResponse parseResponse(ByteString data) {
        return parseRecall(data);
    }

    /**
     * Yields null on malformed bytes rather than throwing; the exception is only printed, so
     * callers must check for null.
     */
    public Protocol.ConfirmResponse parseRecall(ByteString data) {
        Protocol.ConfirmResponse msg = null;
        try {
            msg = Protocol.ConfirmResponse.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public Protocol.ConfirmResponse buildRecallRequest(String msgId) {
        Protocol.ConfirmResponse.Builder builder = Protocol.ConfirmResponse.newBuilder();
        builder.setMsgId(msgId);
        return builder.build();
    }
}
