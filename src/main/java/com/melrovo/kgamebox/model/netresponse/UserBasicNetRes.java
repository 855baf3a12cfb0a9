/*
 * Holds one UserBasicInfoRes, named user, on top of BaseModel. It is read and written through
 * unchecked accessors.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.UserBasicInfoRes;

public class UserBasicNetRes extends BaseModel {
    private UserBasicInfoRes user;

    public UserBasicInfoRes getUser() {
        return user;
    }

    public void setUser(UserBasicInfoRes user) {
        this.user = user;
    }
}
