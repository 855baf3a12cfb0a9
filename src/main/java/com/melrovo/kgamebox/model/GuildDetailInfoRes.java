/*
 * Extended guild data: the nested GuildBasicInfoRes plus a description, welfare text, a silence
 * flag, a creation value and a title number, each with a plain getter and setter.
 */
package com.melrovo.kgamebox.model;

public class GuildDetailInfoRes extends BaseModel {

    /**
     * Null until it is set, so callers reading the basic fields through it must check for null
     * first.
     */
    private GuildBasicInfoRes guildBasicInfo;
    private String description;
    private String welfare;
    private boolean silenceSwitch;
    /**
     * Kept as a raw long; nothing here converts it.
     */
    private long createdOn;
    private int titleNumber;

    public GuildBasicInfoRes getGuildBasicInfo() {
        return guildBasicInfo;
    }

    public void setGuildBasicInfo(GuildBasicInfoRes guildBasicInfo) {
        this.guildBasicInfo = guildBasicInfo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWelfare() {
        return welfare;
    }

    public void setWelfare(String welfare) {
        this.welfare = welfare;
    }

    public boolean isSilenceSwitch() {
        return silenceSwitch;
    }

    public void setSilenceSwitch(boolean silenceSwitch) {
        this.silenceSwitch = silenceSwitch;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public int getTitleNumber() {
        return titleNumber;
    }

    public void setTitleNumber(int titleNumber) {
        this.titleNumber = titleNumber;
    }
}
