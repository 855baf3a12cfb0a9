/*
 * Describes which room a user is in: a room key, a status, a room type, the user id and optional
 * basic user info. It can be built directly or through notifyConvert, which turns a
 * FriendRoomInfoNotify into an instance. The basic user info is never set by either path and has
 * to be attached afterward through setUserBasic.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.model.notify.FriendRoomInfoNotify;

public class UserRoomInfoRes extends BaseModel {
    /**
     * 用户信息
     */
    private UserBasicInfoRes userBasic;

    private String roomKey;

    private int roomStatus;

    private int roomType;
    private long userId;

    /**
     * This is the only constructor, so there is no no-argument form, and userBasic starts as null.
     */
    public UserRoomInfoRes(String roomKey, int roomStatus, int roomType, long userId) {
        this.roomKey = roomKey;
        this.roomStatus = roomStatus;
        this.roomType = roomType;
        this.userId = userId;
    }


    /**
     * notify must be non-null, because getType is called on it before any check. For example, a
     * notify of type 2 with room key "k" produces status 1 with that key, room type and user id,
     * while type 4 produces null, so callers must handle a null result.
     */
    public static UserRoomInfoRes notifyConvert(FriendRoomInfoNotify notify) {
        // notify types 1, 2 and 3 map to room status 0, 1 and -1; any other type yields null
        int roomStatus = -1;
        if (notify.getType() == 1) {
            roomStatus = 0;
        } else if (notify.getType() == 2) {
            roomStatus = 1;
        } else if (notify.getType() == 3) {
            roomStatus = -1;
        } else {
            return null;
        }
        // userBasic is left null here, so anything showing user details must call setUserBasic
        // after the conversion.
        return new UserRoomInfoRes(notify.getRoomKey(), roomStatus, notify.getRoomType(), notify.getUserId());
    }

    public void setUserBasic(UserBasicInfoRes userBasic) {
        this.userBasic = userBasic;
    }

    public UserBasicInfoRes getUserBasic() {
        return userBasic;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
