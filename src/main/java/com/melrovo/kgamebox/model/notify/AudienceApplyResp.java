package com.melrovo.kgamebox.model.notify;

/**
 * A change to an audience member's request for a seat: type 1 applied, 2 withdrew, 3 was
 * answered.
 */
public class AudienceApplyResp extends BaseNotify {
    private String roomKey;
    private long userId;
    /**
     * 1 applied, 2 withdrew, 3 was answered; 0 when the notice leaves it out.
     */
    private int type;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public NotifyType getNotifyType() {
        // Listeners cast to AudienceApplyResp on this kind.
        return NotifyType.RECREATION_ROOM_SEAT_APPLY;
    }
}
