/*
 * Describes one seat in a room: its seat number, an integer status and the member placed in it,
 * which stays null until set. Seat number and status default to 0.
 */
package com.melrovo.kgamebox.model;

public class RoomSeatRes extends BaseModel {
    private RoomMemberRes roomMember;
    private int seatNum;
    private int status;

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public RoomMemberRes getRoomMember() {
        return roomMember;
    }

    public void setRoomMember(RoomMemberRes roomMember) {
        this.roomMember = roomMember;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
