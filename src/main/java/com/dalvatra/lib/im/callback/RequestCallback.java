/*
 * Declares how a request is assembled: a heartbeat-type header, a typed protobuf body built from
 * loose arguments, that body as a ByteString, and the final ImPacket.
 */
package com.dalvatra.lib.im.callback;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.melrovo.kgamebox.im.proto.Protocol;

public interface RequestCallback<T extends MessageLite> {
    /**
     * 生成发送协议头的数据
     */
    Protocol.HeartBeatBody generateHeader();

    /**
     * 生成发生协议数据体的数据
     */
    T generateBody(Object... object);

    /**
     * 将请求协议数据体转成byteString
     */
    ByteString parseBodyToByteString(T body);


    /**
     * 生成java socket发送的唯一数据格式
     */
    Protocol.ImPacket generateRequest(Object... params);
}
