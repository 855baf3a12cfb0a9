/*
 * Holds one room's identity, game type and level, and its host-editable settings, with a getter
 * and setter for every field except roomTheme, which can only be read. The board is described by
 * two independent fields, the text and a status, so changing one leaves the other as it was.
 */
package com.melrovo.kgamebox.model;

/**
 * A room the user can enter: its key and number, game type and level, and the settings the host
 * can change (name, tag, background, board text, password).
 */
public class RoomInfoRes extends BaseModel {
    /**
     * The String key and the int number are separate identifiers; nothing here keeps them in step.
     */
    private String roomKey;
    private int roomNum;
    private String roomName;
    private int gameRoomType;
    private int gameRoomLevel;
    /**
     * Only a flag; the password text itself is not held by this class.
     */
    private boolean hasPassword;
    private int tagId;
    /**
     * Has no setter, so a caller cannot change the theme on an instance.
     */
    private int roomTheme;
    private String backgroundUrl;
    /**
     * Setting roomBoardStatus does not clear this text, so it survives while the board is hidden.
     */
    private String roomBoardText;
    /**
     * 0 hides the board text.
     */
    private int roomBoardStatus;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getGameRoomType() {
        return gameRoomType;
    }

    public void setGameRoomType(int gameRoomType) {
        this.gameRoomType = gameRoomType;
    }

    public int getGameRoomLevel() {
        return gameRoomLevel;
    }

    public void setGameRoomLevel(int gameRoomLevel) {
        this.gameRoomLevel = gameRoomLevel;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getRoomTheme() {
        return roomTheme;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getRoomBoardText() {
        return roomBoardText;
    }

    public void setRoomBoardText(String roomBoardText) {
        this.roomBoardText = roomBoardText;
    }

    public int getRoomBoardStatus() {
        return roomBoardStatus;
    }

    public void setRoomBoardStatus(int roomBoardStatus) {
        this.roomBoardStatus = roomBoardStatus;
    }
}
