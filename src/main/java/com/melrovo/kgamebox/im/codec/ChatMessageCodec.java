/*
 * Converts single chat messages between the app's MMessage model and the wire ChatMessageProto,
 * and decodes incoming ChatMessageProto bytes. toProto is the outbound path and fromProto the
 * inbound one. The message type is translated in each direction through the paired MMessage
 * helpers. Type 5 messages carry a present payload: on send it comes from the MMessage extra
 * model, and on receipt attachExtra rebuilds it from the proto. parseResponse delegates to
 * parseMessage, which yields null instead of throwing on malformed input.
 */
package com.melrovo.kgamebox.im.codec;

import android.text.TextUtils;

import com.melrovo.kgamebox.im.proto.Protocol.ChatMessageProto;
import com.melrovo.kgamebox.im.helper.LogUtil;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.PresentModel;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class ChatMessageCodec extends BaseImRequest<ChatMessageProto, ChatMessageProto> {
    public ChatMessageCodec() {
        super(200, 103);
    }

    /**
     * 解析响应数据
     */
    @Override
    public ChatMessageProto parseResponse(ByteString input) {
        return parseMessage(input);
    }

    /**
     * A malformed payload is printed and yields null, so callers must null-check the result.
     */
    public ChatMessageProto parseMessage(ByteString input) {
        ChatMessageProto message = null;
        try {
            message = ChatMessageProto.parseFrom(input);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 转化为proto
     */
    public static ChatMessageProto toProto(MMessage message) {
        ChatMessageProto.Builder builder = ChatMessageProto.newBuilder();
        builder.setMessageId(message.getMessageId());
        // The timestamp is the moment of conversion, not any stamp stored on the MMessage.
        builder.setTimestamp(System.currentTimeMillis());
        builder.setFrom(message.getFrom());
        builder.setTo(message.getTo());
        builder.setSubType(message.getSubType());
        // Local and wire message types differ, so the type is mapped here and mapped back in
        // fromProto.
        builder.setMsgType(MMessage.translateMsgType2GameMsgType(message.getMessageType()));
        builder.setContent(message.getContent());
        builder.setFromType(message.getFromType());
        builder.setChatBubbleId(message.getChatBubbleId());
        // The unsupported field is only set when it has text, so the builder never receives a null
        // or empty value.
        if (!TextUtils.isEmpty(message.getUnsupported())) {
            builder.setUnsupported(message.getUnsupported());
        }
        switch (message.getMessageType()) {
            case 5:
                // For type 5 the extra model is cast to PresentModel. If it is absent, the message
                // is still built and sent without a present, with only a warning logged.
                if (message.getExtraModel() != null) {
                    builder.setPresent(ModelProtoMapper.toPresentProto((PresentModel) message.getExtraModel()));
                } else {
                    LogUtil.warn(lastClassName, "Present model is null");
                }
                break;
        }
        return builder.build();
    }


    /**
     * 获取消息message
     */
    public static MMessage fromProto(ChatMessageProto message) {
        String text = message.getContent();
        // An absent bubble id becomes 0 instead of the proto default being read.
        long bubbleId = message.hasChatBubbleId() ? message.getChatBubbleId() : 0;
        int msgType = MMessage.translateGameMsgType2Type(message.getMsgType());
        MMessage result = MMessage.createReceiveMsg(message.getMessageId(), msgType,
                -1, 2, message.getFromType(), message.getTo(),
                message.getFrom(), message.getTo(), text, bubbleId);
        result.setSubType(message.getSubType());
        result.setUnsupported(message.getUnsupported());
        // The create and modify stamps both take the sender's timestamp, so a freshly received
        // message looks unmodified.
        result.setCreateStamp(message.getTimestamp());
        result.setModifyStamp(message.getTimestamp());
        if (message.hasChatBubbleId()) {
            result.setChatBubbleId(message.getChatBubbleId());
        }
        // This must run after msgType has been translated, because attachExtra switches on the
        // local type held by the MMessage.
        attachExtra(result, message);
        return result;
    }

    /**
     * Only local type 5 gets an extra model, a PresentModel keyed by the message id. Every other
     * type leaves the extra model untouched.
     */
    private static void attachExtra(MMessage message, ChatMessageProto proto) {
        String msgId = message.getMessageId();
        switch (message.getMessageType()) {
            case 5:
                message.setExtraModel(ModelProtoMapper.toPresentModel(msgId, proto.getPresent()));
                break;
            default:
                break;
        }
    }
}
