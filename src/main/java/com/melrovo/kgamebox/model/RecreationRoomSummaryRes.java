/*
 * Summarises one room: audience and seat counts, the owner's name, thumbnail and levels, the
 * room's key, name, number, theme and tag, an optional song, and whether a password is set. Apart
 * from getters and setters, its only logic is getRoomInfo, which copies the key and name into a
 * new RoomInfoRes.
 */
package com.melrovo.kgamebox.model;

public class RecreationRoomSummaryRes extends BaseModel {
    /**
     * currentAudienceCount : 1比如1
     * currentSeats : 1比如1
     * ownerHeaderThumb : 缩略图
     * ownerLevel : 10比如10
     * ownerNickName : 测试名字
     * ownerPopularityLevel : 10比如10
     * roomKey : 房间key
     * roomName : 测试名字
     * roomNum : 1比如1
     * roomTheme : 房间主题
     * song : SongBasicRes
     * totalAudienceCount : 1比如1
     * totalSeats : 1比如1
     * hasPassword : true 房间是否有密码,true表示有
     * tagId : 1 标签id
     */

    private int currentAudienceCount;

    /**
     * Current and total counts are stored separately for both audience and seats. Nothing here
     * checks that a current count stays at or below its total.
     */
    private int totalAudienceCount;
    private int currentSeats;
    private String ownerHeaderThumb;
    private int ownerLevel;
    private String ownerNickName;
    private int ownerPopularityLevel;
    private String roomKey;
    private String roomName;
    private int roomNum;
    private int roomTheme;
    /**
     * song stays null when it is never set, so code reading it must check for null first.
     */
    private SongBasicRes song;
    private int totalSeats;
    /**
     * hasPassword is false unless set. Its getter is named isHasPassword.
     */
    private boolean hasPassword;
    private int tagId;

    public int getCurrentAudienceCount() {
        return currentAudienceCount;
    }

    public void setCurrentAudienceCount(int currentAudienceCount) {
        this.currentAudienceCount = currentAudienceCount;
    }

    public int getTotalAudienceCount() {
        return totalAudienceCount;
    }

    public void setTotalAudienceCount(int totalAudienceCount) {
        this.totalAudienceCount = totalAudienceCount;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public SongBasicRes getSong() {
        return song;
    }

    public void setSong(SongBasicRes song) {
        this.song = song;
    }

    public int getRoomTheme() {
        return roomTheme;
    }

    public void setRoomTheme(int roomTheme) {
        this.roomTheme = roomTheme;
    }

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

    public int getTotalSeats() {
        return totalSeats;
    }

    public void setTotalSeats(int totalSeats) {
        this.totalSeats = totalSeats;
    }

    public int getCurrentSeats() {
        return currentSeats;
    }

    public void setCurrentSeats(int currentSeats) {
        this.currentSeats = currentSeats;
    }

    public String getOwnerNickName() {
        return ownerNickName;
    }

    public void setOwnerNickName(String ownerNickName) {
        this.ownerNickName = ownerNickName;
    }

    public String getOwnerHeaderThumb() {
        return ownerHeaderThumb;
    }

    public void setOwnerHeaderThumb(String ownerHeaderThumb) {
        this.ownerHeaderThumb = ownerHeaderThumb;
    }

    public int getOwnerLevel() {
        return ownerLevel;
    }

    public void setOwnerLevel(int ownerLevel) {
        this.ownerLevel = ownerLevel;
    }

    public int getOwnerPopularityLevel() {
        return ownerPopularityLevel;
    }

    public void setOwnerPopularityLevel(int ownerPopularityLevel) {
        this.ownerPopularityLevel = ownerPopularityLevel;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    /**
     * Builds a new RoomInfoRes from only roomKey and roomName, leaving every other RoomInfoRes
     * field unset. Each call returns a separate object, so changing it does not affect this
     * summary. Example: key "abc" and name "Room 1" give an object holding just those two values.
     */
    public RoomInfoRes getRoomInfo() {
        RoomInfoRes roomInfo = new RoomInfoRes();
        roomInfo.setRoomKey(roomKey);
        roomInfo.setRoomName(roomName);
        return roomInfo;
    }

}
