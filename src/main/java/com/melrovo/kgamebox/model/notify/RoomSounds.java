package com.melrovo.kgamebox.model.notify;

/**
 * A sound effect played to the whole room; soundType 1 to 10 names the effect.
 */
public class RoomSounds extends BaseNotify {
    private String roomKey;
    private int soundType;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public int getSoundType() {
        return soundType;
    }

    public void setSoundType(int soundType) {
        this.soundType = soundType;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.ROOM_SOUNDS;
    }

    /**
     * The sound type for the index picked in the sound menu, which lists types 1 to 10 in order.
     */
    public static int getSoundsType(int which) {
        // Menu index 0 gives type 1 and index 9 gives type 10. Indexes outside 0 to 9 are not
        // checked.
        return which + 1;
    }
}
