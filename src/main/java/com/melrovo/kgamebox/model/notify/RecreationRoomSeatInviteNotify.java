package com.melrovo.kgamebox.model.notify;

/**
 * The host invites the user to take a seat.
 */
public class RecreationRoomSeatInviteNotify extends BaseNotify {
    /**
     * Only the room is named; the invite carries no seat number.
     */
    private String roomKey;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.RECREATION_ROOM_SEAT_INVITE;
    }
}
