/*
 * Carries the id of a dissolved guild as a notification whose type is always GUILD_DISSOLVE.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * A guild was dissolved.
 */
public class GuildDissolveNotify extends BaseNotify {
    private long guildId;

    public long getGuildId() {
        return guildId;
    }

    public void setGuildId(long guildId) {
        this.guildId = guildId;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.GUILD_DISSOLVE;
    }
}
