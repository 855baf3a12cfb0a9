package com.melrovo.kgamebox.im.listener;

import com.melrovo.kgamebox.im.proto.Protocol;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

public interface ProtocolCodec<T extends MessageLite> {

    /**
     * 对协议请求内容做编码
     * @param body 请求数据内容
     * @return 返回编码后的数据
     */
    ByteString serialize(T body);

    /**
     * 编码数据转为ImPacket类型的数据包
     *
     * @param type 协议类型
     * @param body 已经编码的数据内容
     * @return {@link com.melrovo.kgamebox.im.proto.Protocol.ImPacket}
     */
    Protocol.ImPacket encode(Protocol.HeartBeatBody type, ByteString body);

    Protocol.HeartBeatBody getType();

}
