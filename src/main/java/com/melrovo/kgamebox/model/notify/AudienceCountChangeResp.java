/*
 * Carries a room's new audience count and a timestamp as a notify of type AUDIENCE_NUM_CHANGE;
 * values go in through setters and come back out unchanged.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * 观众数量变化通知
 *
 */
public class AudienceCountChangeResp extends BaseNotify {

    private String roomKey;

    /**
     * A long, so counts beyond the int range still fit.
     */
    private long audienceCount;

    private long timestamp;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public long getAudienceCount() {
        return audienceCount;
    }

    public void setAudienceCount(long audienceCount) {
        this.audienceCount = audienceCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.AUDIENCE_NUM_CHANGE;
    }
}
