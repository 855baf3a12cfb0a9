/*
 * Builds ImPackets that carry a HeartBeatBody header and an empty body, for commands with no
 * payload. Instances keep module, command, user and session ids and hand them to
 * buildPacketWithIds, and buildEmptyPacket does the same without an instance. Where no userId is
 * given, the next SequenceCounter value fills that slot.
 */
package com.melrovo.kgamebox.im.codec;

import com.melrovo.kgamebox.im.helper.SequenceCounter;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.im.proto.Protocol.HeartBeatBody;
import com.google.protobuf.ByteString;

public class HeaderOnlyPacket {

    private static String lastClassName = "";
    protected int moduleId;
    protected int cmdId;
    protected long userId;
    protected long sessionId;

    public HeaderOnlyPacket(int moduleId, int cmdId) {
        this(moduleId, cmdId, 0L);
    }

    public HeaderOnlyPacket(int moduleId, int cmdId, long sessionId) {
        // The sequence value fills the userId parameter, and sessionId passes through unchanged.
        this(moduleId, cmdId, SequenceCounter.getInstance().nextValue(), sessionId);
    }

    public HeaderOnlyPacket(int moduleId, int cmdId, long userId, long sessionId) {
        lastClassName = getClass().getName();
        this.moduleId = moduleId;
        this.cmdId = cmdId;
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public Protocol.ImPacket buildPacket() {
        return buildPacketWithIds(moduleId, cmdId, userId, sessionId);
    }

    public static Protocol.ImPacket buildEmptyPacket(int moduleId, int cmdId) {
        return buildPacketWithIds(moduleId, cmdId, SequenceCounter.getInstance().nextValue(), 0L);
    }

    // Builds a packet that carries only a header and an empty body
    public static Protocol.ImPacket buildPacketWithIds(int moduleId, int cmdId, long userId, long sessionId) {
        // The timestamp is read when the packet is built, so two calls with equal ids still differ
        // in header time.
        HeartBeatBody heartBeatBody = HeartBeatBody.newBuilder().setModuleId(moduleId).setCmdId(cmdId)
                .setUserId(userId).setSessionId(sessionId).setTimestamp(System.currentTimeMillis()).build();

        Protocol.ImPacket.Builder builder = Protocol.ImPacket.newBuilder();
        builder.setHeader(heartBeatBody);
        builder.setBody(ByteString.EMPTY);
        return builder.build();
    }
}
