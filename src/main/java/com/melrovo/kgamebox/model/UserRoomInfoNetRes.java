/*
 * Response wrapper whose result is a list of UserRoomInfoRes, one entry per user's room state.
 */
package com.melrovo.kgamebox.model;

import java.util.List;

public class UserRoomInfoNetRes extends BaseModel {

    private List<UserRoomInfoRes> result;

    public List<UserRoomInfoRes> getResult() {
        return result;
    }

    public void setResult(List<UserRoomInfoRes> result) {
        this.result = result;
    }


}
