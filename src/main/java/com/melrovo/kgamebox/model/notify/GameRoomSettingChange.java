/*
 * Notification posted under ROOM_SETTING_CHANGE that carries a room's new name, tag id, background
 * URL, level and password flag. Each field is set and read on its own, so a listener gets every
 * value in one object and must apply them together for that room key.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * New settings of a room: name, tag, background, level and whether it has a password.
 */
public class GameRoomSettingChange extends BaseNotify {
    private String roomKey;
    private String roomName;
    private int tagId;
    private String backgroundUrl;
    private int roomLevel;
    /**
     * Only tells whether a password is set; the password text itself is not part of this
     * notification.
     */
    private boolean setPassword;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public int getRoomLevel() {
        return roomLevel;
    }

    public void setRoomLevel(int roomLevel) {
        this.roomLevel = roomLevel;
    }

    /**
     * Boolean read through a get prefix rather than is, so callers use getSetPassword().
     */
    public boolean getSetPassword() {
        return setPassword;
    }

    public void setSetPassword(boolean setPassword) {
        this.setPassword = setPassword;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.ROOM_SETTING_CHANGE;
    }
}
