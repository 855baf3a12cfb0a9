/*
 * Wraps a single room member reply in its result field, with no logic.
 */
package com.melrovo.kgamebox.model;

public class RecreationRoomNetUserInfo extends BaseModel {
    /**
     * result : RoomMemberRes
     */

    private RoomMemberRes result;

    public RoomMemberRes getResult() {
        return result;
    }

    public void setResult(RoomMemberRes result) {
        this.result = result;
    }
}
