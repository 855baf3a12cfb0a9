/*
 * Reports that a user in an entertainment room was muted. It carries the room, the muted user's
 * id, the mute countdown and the user type held before the mute, under RECREATION_ROOM_USER_MUTE.
 * Every field is a plain value passed through setters and getters with no checks.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * 娱乐房的用户被禁言的通知
 *
 */
public class RecreationRoomUserMuteNotify extends BaseNotify {

    /**
     * 房间号
     */
    private String roomKey;

    /**
     * 被禁言的用户id
     */
    private long mutedUserId;

    /**
     * 禁言的倒计时
     */
    private long muteCountdown;

    /**
     * 禁言前的用户类型
     */
    private int beforeMuteUserType;

    public int getBeforeMuteUserType() {
        return beforeMuteUserType;
    }

    public void setBeforeMuteUserType(int beforeMuteUserType) {
        this.beforeMuteUserType = beforeMuteUserType;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public long getMutedUserId() {
        return mutedUserId;
    }

    public void setMutedUserId(long mutedUserId) {
        this.mutedUserId = mutedUserId;
    }

    /**
     * Returned exactly as set; nothing here counts the value down or fixes its unit.
     */
    public long getMuteCountdown() {
        return muteCountdown;
    }

    public void setMuteCountdown(long muteCountdown) {
        this.muteCountdown = muteCountdown;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.RECREATION_ROOM_USER_MUTE;
    }
}
