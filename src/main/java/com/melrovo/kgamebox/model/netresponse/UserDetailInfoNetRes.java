/*
 * Holds one UserDetailInfoRes, named user, on top of BaseModel. The getter and setter pass null
 * through unchanged.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.UserDetailInfoRes;

public class UserDetailInfoNetRes extends BaseModel {
    private UserDetailInfoRes user;

    public UserDetailInfoRes getUser() {
        return user;
    }

    public void setUser(UserDetailInfoRes user) {
        this.user = user;
    }
}
