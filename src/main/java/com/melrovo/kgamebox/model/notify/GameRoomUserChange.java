/*
 * Notification posted under ROOM_USER_CHANGE describing one user's change in a room: the user's
 * id, seat, nickname, thumbnail and levels, plus optional content and password. All fields are
 * plain values with setters and no checks, so a listener reads changeType to decide which of the
 * other fields apply. Two numeric codes, changeType and idleSeatChangeType, travel side by side,
 * and no field is derived from another.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * A user joined, left or moved in a room; changeType names the change and idleSeatChangeType
 * the seat change of an entertainment room.
 */
public class GameRoomUserChange extends BaseNotify {
    private String roomKey;
    /**
     * A raw code passed through unchecked; a listener must handle values it does not know.
     */
    private int changeType;
    /**
     * A second code beside changeType; one does not determine the other here.
     */
    private int idleSeatChangeType;
    private long userId;
    /**
     * Defaults to 0 when the poster never sets it, and nothing here tells an unset seat from seat
     * 0.
     */
    private int seatNum;
    private String nickName;
    private String headerThumb;
    private int level;
    private int popularityLevel;
    private String content;
    /**
     * Held as a plain String beside the room key with no processing in this class.
     */
    private String password;
    private int roomLevel;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public int getIdleSeatChangeType() {
        return idleSeatChangeType;
    }

    public void setIdleSeatChangeType(int idleSeatChangeType) {
        this.idleSeatChangeType = idleSeatChangeType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeaderThumb() {
        return headerThumb;
    }

    public void setHeaderThumb(String headerThumb) {
        this.headerThumb = headerThumb;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPopularityLevel() {
        return popularityLevel;
    }

    public void setPopularityLevel(int popularityLevel) {
        this.popularityLevel = popularityLevel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getRoomLevel() {
        return roomLevel;
    }

    public void setRoomLevel(int roomLevel) {
        this.roomLevel = roomLevel;
    }

    @Override
    public NotifyType getNotifyType() {
        // Listeners switch on this kind and then call transform expecting this class.
        return NotifyType.ROOM_USER_CHANGE;
    }
}
