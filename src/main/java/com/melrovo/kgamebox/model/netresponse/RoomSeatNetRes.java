package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.RoomSeatRes;

import java.util.List;

/**
 * Holds the room seats list by reference; null until set.
 */
public class RoomSeatNetRes extends BaseModel
{
    private List<RoomSeatRes> seats;

    public List<RoomSeatRes> getSeats() {
        return seats;
    }

    public void setSeats(List<RoomSeatRes> seats) {
        this.seats = seats;
    }
}
