/*
 * Basic guild data (id, number, name, level, icon and owner user id), stored as a DBModel and
 * nested inside GuildDetailInfoRes.
 */
package com.melrovo.kgamebox.model;

public class GuildBasicInfoRes extends DBModel {

    private long guildNum;
    private String guildName;
    private int guildLevel;
    private String guildIcon;
    private long guildId;
    private long ownerUserId;

    /**
     * Leaves every number 0 and every string null until the setters fill them.
     */
    public GuildBasicInfoRes() {
    }

    /**
     * Only the id is set; the other fields keep 0 or null.
     */
    public GuildBasicInfoRes(long guildId) {
        this.guildId = guildId;
    }

    /**
     * The parameter order is id, number, name, level, icon, owner, which differs from the field
     * declaration order. The three long values are easy to swap without any compile error.
     */
    public GuildBasicInfoRes(long guildId, long guildNum, String guildName, int guildLevel, String guildIcon, long ownerUserId) {
        this.guildId = guildId;
        this.guildNum = guildNum;
        this.guildName = guildName;
        this.guildLevel = guildLevel;
        this.guildIcon = guildIcon;
        this.ownerUserId = ownerUserId;
    }

    public long getGuildId() {
        return guildId;
    }

    public void setGuildId(long guildId) {
        this.guildId = guildId;
    }

    public long getGuildNum() {
        return guildNum;
    }

    public void setGuildNum(long guildNum) {
        this.guildNum = guildNum;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public int getGuildLevel() {
        return guildLevel;
    }

    public void setGuildLevel(int guildLevel) {
        this.guildLevel = guildLevel;
    }

    public String getGuildIcon() {
        return guildIcon;
    }

    public void setGuildIcon(String guildIcon) {
        this.guildIcon = guildIcon;
    }

    public long getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(long ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    /**
     * Always returns 8 for this class.
     */
    @Override
    public int getDBType() {
        return 8;
    }
}
