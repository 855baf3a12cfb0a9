/*
 * Notification posted under ROOM_USER_READY_CHANGE for one user in one room, carrying both a
 * numeric userStatus and a readied flag.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * A player in a game room became ready or not ready.
 */
public class GameRoomReadyChange extends BaseNotify {
    private String roomKey;
    private long userId;
    /**
     * Kept apart from readied; nothing in this class derives one from the other, so a poster must
     * set both consistently.
     */
    private int userStatus;
    private boolean readied;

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

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public boolean isReadied() {
        return readied;
    }

    public void setReadied(boolean readied) {
        this.readied = readied;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.ROOM_USER_READY_CHANGE;
    }
}
