/*
 * Sends a single-string query and decodes the answer as a StringQueryResponseProto. buildQuery
 * creates the request body, and parseResponse delegates to parseResult, which returns null on
 * malformed bytes.
 */
package com.melrovo.kgamebox.im.codec;

import com.melrovo.kgamebox.im.proto.Protocol.StringQueryProto;
import com.melrovo.kgamebox.im.proto.Protocol.StringQueryResponseProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class StringMessageCodec extends BaseImRequest<StringQueryProto, StringQueryResponseProto> {
    public StringMessageCodec() {
        super(800, 103);
    }

    @Override
    public StringQueryResponseProto parseResponse(ByteString input) {
        return parseResult(input);
    }

    /**
     * The parse exception is printed and swallowed, so a null result means the response could not
     * be decoded.
     */
    public StringQueryResponseProto parseResult(ByteString input) {
        StringQueryResponseProto result = null;
        try {
            result = StringQueryResponseProto.parseFrom(input);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 构建字符串请求结构
     */
    public static StringQueryProto buildQuery(String object) {
        // The string is copied into the query field unchanged. Any further encoding is left to the
        // server contract.
        StringQueryProto.Builder obj = StringQueryProto.newBuilder();
        obj.setQuery(object);
        return obj.build();
    }
}
