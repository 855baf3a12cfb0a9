package com.melrovo.kgamebox.model.notify;

/**
 * Voice in the room was banned (ban true) or allowed again (ban false).
 */
public class AgoraBanRoomNotify extends BaseNotify {
    private String roomKey;
    /**
     * Reads false both for a lifted ban and for a notice without the field.
     */
    private boolean ban;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public boolean isBan() {
        return ban;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }

    @Override
    public NotifyType getNotifyType() {
        // Listeners cast to AgoraBanRoomNotify on this kind.
        return NotifyType.AGORA_BAN;
    }
}
