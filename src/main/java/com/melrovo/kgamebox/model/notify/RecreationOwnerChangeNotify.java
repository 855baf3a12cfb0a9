package com.melrovo.kgamebox.model.notify;

import com.melrovo.kgamebox.model.BaseModel;

/**
 * The host of an entertainment room changed from lastOwner to newOwner; the new host gets the
 * room password.
 */
public class RecreationOwnerChangeNotify extends BaseNotify {
    private String roomKey;
    /**
     * Sent so the new host gets the room password; do not log or show it.
     */
    private String password;
    /**
     * Either owner stays null when the notice leaves it out; check before reading it.
     */
    private Owner lastOwner;
    private Owner newOwner;

    public String getRoomKey() {
        return roomKey;
    }

    public String getPassword() {
        return password;
    }

    public Owner getLastOwner() {
        return lastOwner;
    }

    public Owner getNewOwner() {
        return newOwner;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.ROOM_OWNER_CHANGE;
    }

    /**
     * A host and the seat they hold.
     */
    public static class Owner extends BaseModel {
        /**
         * Getters only, so the values are the ones the notice was parsed with.
         */
        private long userId;
        private int seatNum;

        public long getUserId() {
            return userId;
        }

        public int getSeatNum() {
            return seatNum;
        }
    }
}
