package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.RoomInfoRes;

/**
 * Holds a RoomInfoRes alongside a hasPassword flag on top of BaseModel. The two fields are set
 * separately, and no accessor reads one to decide the other.
 */
public class RoomInfoNetRes extends BaseModel {
    private RoomInfoRes room;
    /**
     * Being a primitive, this defaults to false when never set, so an unset flag reads the same as
     * an explicit false.
     */
    private boolean hasPassword;

    public RoomInfoRes getRoom() {
        return room;
    }

    public void setRoom(RoomInfoRes room) {
        this.room = room;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }
}
