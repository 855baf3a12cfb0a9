package com.melrovo.kgamebox.model;

/**
 * A user asking to join a guild, as the guild's apply list shows it; applyTime also pages the list.
 */
public class GuildApplyUserRes extends BaseModel {
    private long guildId;
    private long userId;
    private String userName;
    private String headerThumb;
    private int gender;
    private int level;
    private String applyContent;
    private long applyTime;

    public long getGuildId() {
        return guildId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeaderThumb() {
        return headerThumb;
    }

    public int getGender() {
        return gender;
    }

    public int getLevel() {
        return level;
    }

    public String getApplyContent() {
        return applyContent;
    }

    public long getApplyTime() {
        return applyTime;
    }
}
