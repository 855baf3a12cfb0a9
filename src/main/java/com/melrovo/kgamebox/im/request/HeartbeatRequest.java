/*
 * Builds the packet for a room heartbeat. The header names the heartbeat module and command, and
 * the body carries only the room key, serialized into the packet's body bytes.
 */
package com.melrovo.kgamebox.im.request;

import com.dalvatra.lib.im.callback.RequestCallback;
import com.google.protobuf.ByteString;
import com.melrovo.kgamebox.im.constant.ProtocolConstants;
import com.melrovo.kgamebox.im.helper.SequenceCounter;
import com.melrovo.kgamebox.im.proto.Protocol;

/**
 * Room heartbeat: tells the IM server the user is still in the room with the given key.
 */
public class HeartbeatRequest implements RequestCallback<Protocol.RoomSignalMessage> {
    private final String roomKey;

    public HeartbeatRequest(String roomKey) {
        this.roomKey = roomKey;
    }

    @Override
    public Protocol.HeartBeatBody generateHeader() {
        // Each call takes the next SequenceCounter value for the user id field and the current
        // time, so every packet built gets new values.
        return Protocol.HeartBeatBody.newBuilder()
                .setModuleId(ProtocolConstants.CONNECT_TYPE_HEARTBEAT)
                .setCmdId(ProtocolConstants.HEARTBEAT)
                .setUserId(SequenceCounter.getInstance().nextValue())
                .setTimestamp(System.currentTimeMillis())
                .build();
    }

    @Override
    public Protocol.RoomSignalMessage generateBody(Object... object) {
        // Ignores its arguments; the room key from the constructor is the whole body.
        return Protocol.RoomSignalMessage.newBuilder().setRoomKey(roomKey).build();
    }

    @Override
    public ByteString parseBodyToByteString(Protocol.RoomSignalMessage body) {
        return body.toByteString();
    }

    @Override
    public Protocol.ImPacket generateRequest(Object... params) {
        return Protocol.ImPacket.newBuilder().setHeader(generateHeader())
                .setBody(parseBodyToByteString(generateBody(params))).build();
    }
}
