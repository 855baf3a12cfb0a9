/*
 * Notification posted under FRIEND_ROOM_INFO that names a user, a room key, a room type and a type
 * code. Every field is a plain value with a setter, so nothing checks that type is one of 1, 2 or
 * 3.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * A friend entered (type 1), started playing in (type 2) or left (type 3) a room.
 */
public class FriendRoomInfoNotify extends BaseNotify {
    private long userId;
    private String roomKey;
    /**
     * Passed through as received and separate from type; the 1 to 3 codes belong to type only.
     */
    private int roomType;
    private int type;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.FRIEND_ROOM_INFO;
    }
}
