/*
 * Decodes chat-list responses into ChatListProto, builds the ChatRequestProto used to page through
 * a conversation, and turns the returned items into MMessage objects. Decoding goes through
 * parseResponse to parseChatList. The static helpers need no instance and can be called before or
 * after a request.
 */
package com.melrovo.kgamebox.im.codec;

import com.melrovo.kgamebox.im.proto.Protocol.ChatItemProto;
import com.melrovo.kgamebox.im.proto.Protocol.ChatListProto;
import com.melrovo.kgamebox.im.proto.Protocol.ChatRequestProto;
import com.melrovo.kgamebox.model.MMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天表
 */
public class ChatListCodec extends BaseImRequest<ChatRequestProto, ChatListProto> {
    public ChatListCodec() {
        super(800, 106);
    }

    @Override
    public ChatListProto parseResponse(ByteString input) {
        return parseChatList(input);
    }

    /**
     * Returns null when the bytes are not a valid ChatListProto, because the parse exception is
     * printed and not rethrown, so callers must check for null.
     */
    public ChatListProto parseChatList(ByteString input) {
        ChatListProto chatList = null;
        try {
            chatList = ChatListProto.parseFrom(input);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return chatList;
    }

    /**
     * 构建请求对象
     */
    public static ChatRequestProto buildRequest(long seqId, long targetId, long startStamp, boolean desc, int lim) {
        // Copies every argument into its matching field. Paging depends on startStamp, desc and
        // lim together.
        ChatRequestProto.Builder builder = ChatRequestProto.newBuilder();
        builder.setTargetId(targetId);
        builder.setLimit(lim);
        builder.setDesc(desc);
        builder.setStartStamp(startStamp);
        builder.setSeqId(seqId);
        return builder.build();
    }

    /**
     * Passing null for read leaves each message's read status as ChatMessageParser set it.
     */
    public static List<MMessage> toMessages(List<ChatItemProto> itemList) {
        return toMessages(itemList, null);
    }

    public static List<MMessage> toMessages(List<ChatItemProto> itemList, Boolean read) {
        // A null itemList gives a null result, while an empty list gives an empty ArrayList.
        List<MMessage> messageList = null;
        if (itemList != null) {
            messageList = new ArrayList<>();
            for (ChatItemProto itemProto : itemList) {
                MMessage message = ChatMessageParser.buildMessage(itemProto.getMessage(), 3);
                // Only a non-null flag overrides the status: true is stored as 1 and false as 0,
                // the same for every message in the list.
                if (read != null) {
                    int r = ((read) ? 1 : 0);
                    message.setReadStatus(r);
                }
                messageList.add(message);
            }
        }
        return messageList;
    }

}
