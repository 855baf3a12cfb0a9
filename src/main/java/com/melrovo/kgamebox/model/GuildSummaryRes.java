package com.melrovo.kgamebox.model;

/**
 * A guild in a list: its basic info and member counts; offset pages the list.
 */
public class GuildSummaryRes extends BaseModel {
    private GuildBasicInfoRes guildBasicInfo;
    private int currentUserCount;
    private int maxUserCount;
    private long offset;

    public GuildBasicInfoRes getGuildBasicInfo() {
        return guildBasicInfo;
    }

    public int getCurrentUserCount() {
        return currentUserCount;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public long getOffset() {
        return offset;
    }
}
