package com.melrovo.kgamebox.im.listener;

import com.melrovo.kgamebox.im.protocol.Protocol;
import com.google.a.g;
import com.google.a.q;

public interface ProtocolCodec<T extends q> {

    /**
     * 对协议请求内容做编码
     * @param body 请求数据内容
     * @return 返回编码后的数据
     */
    g serialize(T body);

    /**
     * 编码数据转为ImPacket类型的数据包
     *
     * @param type 协议类型
     * @param body 已经编码的数据内容
     * @return {@link com.melrovo.kgamebox.im.protocol.Protocol.ImPacket}
     */
    Protocol.ImPacket encode(Protocol.HeartBeatBody type, g body);

    Protocol.HeartBeatBody getType();

}
