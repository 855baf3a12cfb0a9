/*
 * Carries a treasure box event for a room, identified by boxKey, with a countdown, typed
 * TREASURE_BOX; a plain holder.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * 宝箱相关的消息通知
 *
 */
public class TreasureBoxNotify extends BaseNotify {

    /**
     * 宝箱唯一标识
     */
    private String boxKey;

    /**
     * 房间号
     */
    private String roomKey;

    /**
     * 倒计时
     */
    private int countdown;

    public String getBoxKey() {
        return boxKey;
    }

    public void setBoxKey(String boxKey) {
        this.boxKey = boxKey;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    /**
     * An int returned as set; nothing in this class counts it down.
     */
    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.TREASURE_BOX;
    }
}
