/*
 * Notification posted under ROOM_SEAT_SWITCH_CHANGE naming one seat of one room and its new status
 * as raw integers.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * A seat of a game room was opened or closed.
 */
public class GameRoomSeatSwitchChange extends BaseNotify {
    private String roomKey;
    /**
     * Stored as received, without a range check against the room's seat count.
     */
    private int seatNum;
    private int seatStatus;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public int getSeatStatus() {
        return seatStatus;
    }

    public void setSeatStatus(int seatStatus) {
        this.seatStatus = seatStatus;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.ROOM_SEAT_SWITCH_CHANGE;
    }
}
