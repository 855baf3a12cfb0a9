/*
 * Holds a user's full profile: description, experience, popularity and its level, account level,
 * game records, header photo, a verification flag, a status bit field and the embedded basic info.
 * Apart from isBanned, every member is a plain getter or setter.
 */
package com.melrovo.kgamebox.model;

import java.util.List;

public class UserDetailInfoRes extends BaseModel {
    private String description;
    //用户经验
    private double experience;
    private List<GameRecordRes> gameRecord;
    private String headerPhoto;
    private int level;
    //用户魅力
    private double popularity;
    private int popularityLevel;
    /**
     * Bit field; isBanned reads the bit with value 2, and this class interprets no other bits.
     */
    private int status;
    private UserBasicInfoRes userBasicInfo;
    private boolean userInfoVerified;

    public int getPopularityLevel() {
        return popularityLevel;
    }

    public void setPopularityLevel(int popularityLevel) {
        this.popularityLevel = popularityLevel;
    }

    public UserBasicInfoRes getUserBasicInfo() {
        return userBasicInfo;
    }

    public void setUserBasicInfo(UserBasicInfoRes userBasicInfo) {
        this.userBasicInfo = userBasicInfo;
    }

    public String getHeaderPhoto() {
        return headerPhoto;
    }

    public void setHeaderPhoto(String headerPhoto) {
        this.headerPhoto = headerPhoto;
    }

    public boolean isUserInfoVerified() {
        return userInfoVerified;
    }

    public void setUserInfoVerified(boolean userInfoVerified) {
        this.userInfoVerified = userInfoVerified;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<GameRecordRes> getGameRecord() {
        return gameRecord;
    }

    public void setGameRecord(List<GameRecordRes> gameRecord) {
        this.gameRecord = gameRecord;
    }

    public double getExperience() {
        return experience;
    }

    public void setExperience(double experience) {
        this.experience = experience;
    }

    public double getPopularity() {
        return popularity;
    }

    public void setPopularity(double popularity) {
        this.popularity = popularity;
    }

    // status 中值为 2 的位标记封禁
    public boolean isBanned() {
        // Masks only that bit, so 2 and 3 count as banned while 1 and 4 do not, since 3 & 2 = 2
        // and 4 & 2 = 0.
        return (status & 2) == 2;
    }
}
