/*
 * Response holder pairing a guild's basic info with a title record; it has only getters and
 * setters, and both fields stay null until set.
 */
package com.melrovo.kgamebox.model;

public class GuildUserGuildRes extends BaseModel {
    private GuildBasicInfoRes guildBasicInfo;
    private GuildTitleRes guildTitle;

    public GuildBasicInfoRes getGuildBasicInfo() {
        return guildBasicInfo;
    }

    public void setGuildBasicInfo(GuildBasicInfoRes guildBasicInfo) {
        this.guildBasicInfo = guildBasicInfo;
    }

    public GuildTitleRes getGuildTitle() {
        return guildTitle;
    }

    public void setGuildTitle(GuildTitleRes guildTitle) {
        this.guildTitle = guildTitle;
    }
}
