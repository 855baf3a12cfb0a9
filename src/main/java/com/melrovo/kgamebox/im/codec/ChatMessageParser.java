/*
 * Converts between the wire ChatMessage protobuf and the app's MMessage model in both directions,
 * and decodes incoming chat payloads through the BaseImRequest hook. Incoming frames go from
 * parseResponse to parseChatMessage to get a proto. buildMessage then runs createMessage for the
 * shared fields and applyExtras for type-specific models. Outgoing messages go through
 * toChatProto, which hands present payloads to ModelProtoMapper, and buildSystemMessage builds a
 * local received MMessage from a SystemMessage. All helpers except the parse methods are static
 * and keep no state.
 */
package com.melrovo.kgamebox.im.codec;

import android.text.TextUtils;

import com.melrovo.kgamebox.im.helper.LogUtil;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.model.GameRoomInvite;
import com.melrovo.kgamebox.model.MConversation;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.PresentModel;
import com.melrovo.kgamebox.util.ToastUtil;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Chat消息 Parser
 *
 */

public class ChatMessageParser extends BaseImRequest<Protocol.ChatMessage, Protocol.ChatMessage> {

    public ChatMessageParser() {
        super(800, 100);
    }

    @Override
    public Protocol.ChatMessage parseResponse(ByteString data) {
        return parseChatMessage(data);
    }

    /**
     * Returns null instead of throwing when the bytes are not a valid ChatMessage, so callers of
     * parseResponse must handle a null result; the parse error is only printed.
     */
    public Protocol.ChatMessage parseChatMessage(ByteString data) {
        Protocol.ChatMessage msg = null;
        try {
            msg = Protocol.ChatMessage.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public static MMessage buildSystemMessage(Protocol.SystemMessage systemMessage){
        int type = systemMessage.getMessageType();
        int subType =systemMessage.getMessageType();
        // A SystemMessage is given no id here, so each call generates a new one; the same system
        // message delivered twice yields two MMessages with different ids.
        String msgId = ToastUtil.generateMsgId();
        String content = systemMessage.getContent();
        // Sender and session are both the fixed string "system", so every system message lands in
        // one shared conversation, addressed to the current user.
        MMessage message = MMessage.createReceiveMsg(msgId, type, 2, 1,
                "system", "system", MMessage.getMyId(), content, 2);
        message.setSubType(subType);
        message.setUnsupported(systemMessage.getUnsupported());
        message.setModifyStamp(systemMessage.getModifyStamp());
        return message;
    }

    /**
     * 构建对象proto
     *
     * @param message 消息
     * @return ChatMessage
     */
    public static Protocol.ChatMessage toChatProto(MMessage message) {
        Protocol.ChatMessage.Builder builder = Protocol.ChatMessage.newBuilder();
        builder.setMsgId(message.getMessageId());
        // The timestamp is the moment of encoding, not a time stored on the MMessage.
        builder.setTime(System.currentTimeMillis());
        builder.setFrom(message.getFrom());
        builder.setTo(message.getTo());
        builder.setSubType(message.getSubType());
        builder.setMessageType(message.getMessageType());
        builder.setContent(message.getContent());
        // Optional fields are set only when present: extra bytes when non-null, and unsupported
        // text and remote path only when non-empty, since TextUtils.isEmpty treats null and ""
        // alike.
        if (message.getExtra() != null) {
            builder.setExtra(ByteString.copyFrom(message.getExtra()));
        }
        if (!TextUtils.isEmpty(message.getUnsupported())) {
            builder.setUnsupported(message.getUnsupported());
        }
        builder.setGroupType(message.getGroupType());
        builder.setLength(message.getLength());
        if (!TextUtils.isEmpty(message.getRemotePath())) {
            builder.setRemotePath(message.getRemotePath());
        }
        builder.setChatBubbleId(message.getChatBubbleId());
        switch (message.getMessageType()) {
            case 5://礼物
                // A present message is expected to hold a PresentModel as its extra model; when it
                // is null the present field stays unset and only a warning is logged.
                PresentModel model = (PresentModel) message.getExtraModel();
                if (model != null) {
                    builder.setPresent(ModelProtoMapper.toPresentProto(model));
                } else {
                    LogUtil.warn(lastClassName, "Present model is null");
                }
                break;
        }
        return builder.build();
    }

    /**
     * 解析消息
     *
     * @param chatProto pb
     * @return 消息对象
     */
    public static MMessage buildMessage(Protocol.ChatMessage chatProto, int chatType) {
        // Order matters: applyExtras reads the message id, type, direction and read status from
        // the MMessage that createMessage has just filled, so it must run second.
        MMessage message = createMessage(chatProto, chatType);
        applyExtras(message, chatProto);
        return message;
    }

    /**
     * 创建消息
     *
     * @param chatProto 消息
     * @return MMessage
     */
    private static MMessage createMessage(Protocol.ChatMessage chatProto, int chatType) {
        final String with = chatProto.getFrom();
        final String to = chatProto.getTo();
        final int type = chatProto.getMessageType();
        // Absent optional fields fall back to defaults: no timeout gives 0 and no group type gives
        // 1.
        final long timeout = chatProto.hasTimeout() ? chatProto.getTimeout() : 0;
        final String msgId = chatProto.getMsgId();
        final String content = chatProto.getContent();
        final int groupType = chatProto.hasGroupType() ? chatProto.getGroupType() : 1;
        // A message counts as sent by this user when its from field equals the local id. For
        // example, from "42" with getMyId() "42" builds a sender message, while any other sender
        // builds a received one that also copies the proto's read status.
        final boolean isSend = with.equals(MMessage.getMyId());
        // The session id is derived from both parties, the direction and chatType, so the same
        // pair of users can map to different conversations for different chat types.
        final String sessionId = MConversation.createId(with, to, isSend, chatType);
        final MMessage message;
        if (isSend) {
            message = MMessage.createSenderMsg(msgId, type, chatType, groupType, 2, sessionId, with, to, content, timeout);
        } else {
            message = MMessage.createReceiveMsg(msgId, type, chatType, groupType, 2, sessionId, with, to, content, timeout);
            message.setReadStatus(chatProto.getReadStatus());
        }
        message.setSubType(chatProto.getSubType());
        message.setModifyStamp(chatProto.getModifyStamp());
        message.setLength(chatProto.getLength());
        message.setUnsupported(chatProto.getUnsupported());
        message.setRemotePath(chatProto.getRemotePath());

        if (chatProto.getExtra() != null) {
            message.setExtra(chatProto.getExtra().toByteArray());
        }
        return message;
    }

    public static void applyExtras(MMessage message, Protocol.ChatMessage chatProto) {
        final String msgId = message.getMessageId();
        switch (message.getMessageType()) {
            case 3:
                // For type 3 the read status is stored as text in the extra string; for example,
                // read status 0 becomes "0".
                message.setExtraString(String.valueOf(message.getReadStatus()));
                break;
            case 5:
                // Present and invite models are looked up by message id and updated in place when
                // already stored, so a message received again refreshes its existing model instead
                // of creating a second one.
                PresentModel model = ModelProtoMapper.toPresentModel(msgId, chatProto.getPresent());
                message.setExtraModel(model);
                break;
            case 6:
                GameRoomInvite gameRoomInvite = ModelProtoMapper.toGameRoomInvite(msgId, chatProto.getGameRoomInvite());
                message.setExtraModel(gameRoomInvite);
                gameRoomInvite.setMsgId(message.getMessageId());
                // Direction 0 shows the invite's send-side text and direction 1 its receive-side
                // text; any other direction keeps the content copied from the proto.
                switch (message.getDirection()) {
                    case 0:
                        message.setContent(gameRoomInvite.getSendContent());
                        break;
                    case 1:
                        message.setContent(gameRoomInvite.getReceiveContent());
                        break;
                }
                break;
        }
    }
}
