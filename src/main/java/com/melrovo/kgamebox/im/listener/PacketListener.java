/*
 * Callback that receives ConnectStatus values passed in as packets.
 */
package com.melrovo.kgamebox.im.listener;

import com.melrovo.kgamebox.im.event.ConnectStatus;

public interface PacketListener {

    /**
     * 对数据包进行处理的回调方法
     */
    void onPacket(ConnectStatus packet);

}
