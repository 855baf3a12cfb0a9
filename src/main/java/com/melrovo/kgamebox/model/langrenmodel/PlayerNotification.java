package com.melrovo.kgamebox.model.langrenmodel;

import java.util.List;

/**
 * Names players for a signal: userIds a group (werewolves, the dead), userId one player (the
 * speaker).
 */
public class PlayerNotification extends BaseLangRenSignal {
    /**
     * Primitive long, so 0 when the signal names no single player.
     */
    private long userId;
    /**
     * Stays null unless set; check before iterating.
     */
    private List<Long> userIds;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
