/*
 * A notification carrying a ranked room's info together with the members in its seats. It
 * identifies itself to the notify framework as QUALIFY_ROOM_INFO. Both fields stay null until set.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.BaseNotify.NotifyType;

import java.util.List;

public class QualifyRoomInfoResp extends BaseNotify {
    private RoomInfoRes roomInfoRes;
    private List<RoomSeatRes> roomSeatMembers;

    public RoomInfoRes getRoomInfoRes() {
        return roomInfoRes;
    }

    public void setRoomInfoRes(RoomInfoRes roomInfoRes) {
        this.roomInfoRes = roomInfoRes;
    }

    public List<RoomSeatRes> getRoomSeatMembers() {
        return roomSeatMembers;
    }

    public void setRoomSeatMembers(List<RoomSeatRes> roomSeatMembers) {
        this.roomSeatMembers = roomSeatMembers;
    }

    /**
     * Returns the same type regardless of whether the room info or seat list has been filled.
     */
    @Override
    public NotifyType getNotifyType() {
        return NotifyType.QUALIFY_ROOM_INFO;
    }
}
