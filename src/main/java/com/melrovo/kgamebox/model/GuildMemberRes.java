/*
 * One guild member's row: user id, name, avatar thumbnail, level, title number and title name,
 * activity value and last online time, with plain accessors.
 */
package com.melrovo.kgamebox.model;

public class GuildMemberRes extends BaseModel {

    private long userId;
    private String userName;
    private String headerThumb;
    private int level;//等级
    private int titleNumber;//职称编号
    private double liveness;//活跃度
    /**
     * Kept as a raw long; this class sets no unit for it.
     */
    private long lastOnlineTime;
    /**
     * Stored separately from titleNumber; nothing here keeps the two in step.
     */
    private String titleName;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public int getTitleNumber() {
        return titleNumber;
    }

    public void setTitleNumber(int titleNumber) {
        this.titleNumber = titleNumber;
    }

    public double getLiveness() {
        return liveness;
    }

    public void setLiveness(double liveness) {
        this.liveness = liveness;
    }

    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    public void setLastOnlineTime(long lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
