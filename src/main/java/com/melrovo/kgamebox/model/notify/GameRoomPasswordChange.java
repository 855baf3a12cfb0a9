/*
 * Notification that a game room's password changed, carrying the room key and a flag for whether a
 * password was set; getNotifyType always reports ROOM_PWD_CHANGE.
 */
package com.melrovo.kgamebox.model.notify;

public class GameRoomPasswordChange extends BaseNotify{
    private String roomKey;
    private boolean setPassword;

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.ROOM_PWD_CHANGE;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public boolean getSetPassword() {
        return setPassword;
    }

    public void setSetPassword(boolean setPassword) {
        this.setPassword = setPassword;
    }
}
