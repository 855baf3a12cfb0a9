/*
 * Carries a member's new guild title in plain settable fields, reported under the
 * GUILD_MEMBER_TITLE_CHANGE notification type.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * A guild member got a new title.
 */
public class GuildMemberTitleChangeNotify extends BaseNotify {
    private long guildId;
    private long userId;
    /**
     * The title comes both as a number and as a display name; the two are set separately, and
     * nothing here keeps them consistent.
     */
    private int titleNumber;
    private String titleName;

    public long getGuildId() {
        return guildId;
    }

    public void setGuildId(long guildId) {
        this.guildId = guildId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getTitleNumber() {
        return titleNumber;
    }

    public void setTitleNumber(int titleNumber) {
        this.titleNumber = titleNumber;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.GUILD_MEMBER_TITLE_CHANGE;
    }
}
