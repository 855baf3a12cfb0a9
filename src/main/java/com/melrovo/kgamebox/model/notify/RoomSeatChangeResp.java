/*
 * Reports that a user moved between mic seats in a room, typed ROOM_SEAT_CHANGE. It holds the
 * previous and the current seat number, and no checks relate the two.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * 收到用户的位置变化的通知
 *
 */
public class RoomSeatChangeResp extends BaseNotify {

    /**
     * 房间号
     */
    private String roomKey;

    /**
     * 用户id
     */
    private long userId ;

    /**
     * 上一个麦位号
     */
    private int lastSeatNum;

    /**
     * 当前麦位号
     */
    private int currentSeatNum;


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
     * Because both numbers are held, a receiver can update the vacated seat and the newly taken
     * seat from this one notify.
     */
    public int getLastSeatNum() {
        return lastSeatNum;
    }

    public void setLastSeatNum(int lastSeatNum) {
        this.lastSeatNum = lastSeatNum;
    }

    public int getCurrentSeatNum() {
        return currentSeatNum;
    }

    public void setCurrentSeatNum(int currentSeatNum) {
        this.currentSeatNum = currentSeatNum;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.ROOM_SEAT_CHANGE;
    }
}
