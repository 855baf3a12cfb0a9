/*
 * Carries one guild membership change in plain settable fields, reported under the
 * GUILD_MEMBER_CHANGE notification type.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * A user joined (memberChangeType 1) or left (2) a guild.
 */
public class GuildMemberChangeNotify extends BaseNotify {
    private long guildId;
    private long userId;
    /**
     * Stored as given: no setter checks it against the two documented values, so readers must
     * handle any other number themselves.
     */
    private int memberChangeType;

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

    public int getMemberChangeType() {
        return memberChangeType;
    }

    public void setMemberChangeType(int memberChangeType) {
        this.memberChangeType = memberChangeType;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.GUILD_MEMBER_CHANGE;
    }
}
