/*
 * A request whose body is a HeartBeatBody and whose response body is ignored. All identifiers are
 * supplied by the caller, and parseResponse returns null whatever bytes arrive.
 */
package com.melrovo.kgamebox.im.codec;

import com.melrovo.kgamebox.im.proto.Protocol.HeartBeatBody;
import com.google.protobuf.ByteString;

public class EmptyMessageCodec extends BaseImRequest<HeartBeatBody, Object> {
    public EmptyMessageCodec(int cmd, int extraCmd, long id, String api) {
        super(cmd, extraCmd, id, api);
    }

    @Override
    public Object parseResponse(ByteString input) {
        return null;
    }
}
