/*
 * Records one gift entry. It names a user (userId, userName, vip flag) and the gift configuration
 * it refers to, with that gift's name, thumbnail, effect resource and dynamic-effect code. It also
 * holds how many were given, a popularity value, whether the gift was given privately, and a
 * creation stamp. Every member is a plain getter or setter with no checks.
 */
package com.melrovo.kgamebox.model;

public class UserPresentRes extends BaseModel {
    private int count;
    /**
     * Long time value stored exactly as set; this class fixes no unit for it.
     */
    private long createTime;
    private String effect; // 特效资源
    private double popularity;
    /**
     * Identifier of the gift configuration; presentName and presentThumb travel alongside it so
     * the entry can be shown without another lookup.
     */
    private long presentConfigId;
    private int presentDynamicEffect;//礼物动效
    private String presentName;
    private String presentThumb;
    private boolean privateGive;
    private long userId;
    private String userName;
    /**
     * Vip flag carried with each gift entry, separate from UserBasicInfoRes's own vip field.
     */
    private boolean userVipFlag;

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

    public long getPresentConfigId() {
        return presentConfigId;
    }

    public void setPresentConfigId(long presentConfigId) {
        this.presentConfigId = presentConfigId;
    }

    public String getPresentName() {
        return presentName;
    }

    public void setPresentName(String presentName) {
        this.presentName = presentName;
    }

    public String getPresentThumb() {
        return presentThumb;
    }

    public void setPresentThumb(String presentThumb) {
        this.presentThumb = presentThumb;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPopularity() {
        return popularity;
    }

    public void setPopularity(double popularity) {
        this.popularity = popularity;
    }

    public boolean isPrivateGive() {
        return privateGive;
    }

    public void setPrivateGive(boolean privateGive) {
        this.privateGive = privateGive;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isUserVipFlag() {
        return userVipFlag;
    }

    public void setUserVipFlag(boolean userVipFlag) {
        this.userVipFlag = userVipFlag;
    }

    public int getPresentDynamicEffect() {
        return presentDynamicEffect;
    }

    public void setPresentDynamicEffect(int presentDynamicEffect) {
        this.presentDynamicEffect = presentDynamicEffect;
    }
}
