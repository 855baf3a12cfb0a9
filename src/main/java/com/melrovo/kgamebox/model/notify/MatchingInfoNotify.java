package com.melrovo.kgamebox.model.notify;

import java.util.List;

/**
 * A qualifying match was found; the screen answers it with the match-success dialog, in which each
 * player confirms being ready within readyTime seconds.
 */
public class MatchingInfoNotify extends BaseNotify {
    /**
     * Room the matched players will play in.
     */
    private String roomKey;
    /**
     * Every matched player, this user included.
     */
    private List<Long> userIds;
    /**
     * Seconds the players have to confirm.
     */
    private int readyTime;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    /**
     * Returns the list itself, so a caller that changes it changes it for every listener.
     */
    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    /**
     * The countdown of the match-success dialog starts from this value.
     */
    public int getReadyTime() {
        return readyTime;
    }

    public void setReadyTime(int readyTime) {
        this.readyTime = readyTime;
    }

    @Override
    public NotifyType getNotifyType() {
        // Listeners cast to MatchingInfoNotify on this kind.
        return NotifyType.MATCH_SUCCESS_INFO;
    }
}
