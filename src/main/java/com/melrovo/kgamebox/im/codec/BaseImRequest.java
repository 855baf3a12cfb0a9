/*
 * Base for typed protobuf requests: each instance holds the header ids (module, command, user,
 * session and an optional extra string), and subclasses supply the body type TReq and a
 * parseResponse for TRes. A caller builds the header with getType and turns the body into bytes
 * with serialize. It then wraps both into one ImPacket with encode. Constructors that take no
 * userId fill that slot with the next SequenceCounter value, and getRequestKey derives a string
 * key from the same ids.
 */
package com.melrovo.kgamebox.im.codec;

import com.melrovo.kgamebox.im.listener.ProtocolCodec;
import com.melrovo.kgamebox.im.helper.SequenceCounter;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.im.proto.Protocol.ErrorPacket;
import com.melrovo.kgamebox.im.proto.Protocol.HeartBeatBody;
import com.melrovo.kgamebox.im.proto.Protocol.ImPacket;
import com.google.protobuf.MessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public abstract class BaseImRequest<TReq extends MessageLite,TRes> implements ProtocolCodec<TReq> {

    // Name of the most recently constructed request class
    protected static String lastClassName = "";
    protected int moduleId;
    protected int cmdId;
    protected long userId;
    protected long sessionId;
    protected String extra;

    public BaseImRequest(int moduleId, int cmdId) {
        // Chains on with session 0, so the userId slot still receives a sequence number.
        this(moduleId,cmdId,0L);
    }

    public BaseImRequest(int moduleId, int cmdId, long sessionId) {
        // The sequence value lands in the userId parameter of the four-argument constructor, not
        // in sessionId.
        this(moduleId, cmdId, SequenceCounter.getInstance().nextValue(),sessionId);
    }

    public BaseImRequest(int moduleId, int cmdId, long sessionId, String extra){
        this(moduleId, cmdId, SequenceCounter.getInstance().nextValue(),sessionId,extra);
    }

    public BaseImRequest(int moduleId, int cmdId, long userId, long sessionId){
        this(moduleId, cmdId, userId, sessionId, null);
    }

    public BaseImRequest(int moduleId, int cmdId, long userId, long sessionId, String extra) {
        lastClassName = getClass().getName();
        this.moduleId = moduleId;
        this.cmdId = cmdId;
        this.userId = userId;
        this.sessionId = sessionId;
        this.extra = extra;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public Protocol.HeartBeatBody getType() {
        HeartBeatBody.Builder builder = HeartBeatBody.newBuilder();
        builder.setModuleId(moduleId).setCmdId(cmdId).setUserId(userId).setSessionId(sessionId).setTimestamp(System.currentTimeMillis());
        if (extra != null) {
            builder.setExtra(extra);
        }
        return builder.build();
    }

    @Override
    public ImPacket encode(HeartBeatBody header, ByteString body) {

        ImPacket.Builder builder = ImPacket.newBuilder();
        builder.setHeader(header);
        builder.setBody(body);
        return builder.build();
    }

    public ErrorPacket parseHeader(final ByteString body){
        ErrorPacket errorPacket = null;
        try {
            errorPacket = ErrorPacket.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            // On malformed bytes the trace is printed and null is returned, so callers must check
            // for null.
            e.printStackTrace();
        }
        return errorPacket;
    }

    public static String buildKey(int moduleId, int cmdId, long userId){
       // The three numbers are joined with no separator: module 1, command 23, user 4 gives
       // "1234".
       return  String.format("%s%s%s", moduleId,cmdId,userId);
    }

    @Override
    public ByteString serialize(TReq req) {
        return req.toByteString();
    }

    public String getRequestKey(){
        return buildKey(moduleId, cmdId, userId);
    }

    public abstract TRes parseResponse(final ByteString body);
}
