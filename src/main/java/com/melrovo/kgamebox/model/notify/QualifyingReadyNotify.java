/*
 * Reports that a user in a room changed ready state for a qualifying match, typed QUALIFY_READY;
 * it only holds values through setters and getters.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * 排位准备状态通知
 *
 */
public class QualifyingReadyNotify extends BaseNotify {

    private String roomKey;

    /**
     * 准备好的用户号id
     */
    private long userId;

    /**
     * 准备状态
     */
    private int readied;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * The readied int is returned as set; this class checks no range and gives no meaning to its
     * values.
     */
    public int getReadied() {
        return readied;
    }

    public void setReadied(int readied) {
        this.readied = readied;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.QUALIFY_READY;
    }
}
