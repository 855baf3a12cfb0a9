/*
 * Decodes command payloads into CommandProto. It extends BaseImRequest without type arguments, so
 * parseResponse is typed as Object even though it returns a CommandProto or null.
 */
package com.melrovo.kgamebox.im.codec;

import com.melrovo.kgamebox.im.proto.Protocol.CommandProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class CommandCodec extends BaseImRequest {
    public CommandCodec() {
        super(800, 107);
    }

    @Override
    public Object parseResponse(ByteString input) {
        return parseCommand(input);
    }

    /**
     * Returns null, after printing the exception, when the bytes are not a valid CommandProto.
     */
    public CommandProto parseCommand(ByteString input) {
        CommandProto commandProto = null;
        try {
            commandProto = CommandProto.parseFrom(input);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return commandProto;
    }
}
