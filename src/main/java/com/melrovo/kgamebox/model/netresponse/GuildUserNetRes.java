/*
 * Holds one GuildUserInfo, named user, on top of BaseModel. It is read and written through
 * unchecked accessors.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GuildUserInfo;

public class GuildUserNetRes extends BaseModel {
    private GuildUserInfo user;

    public GuildUserInfo getUser() {
        return user;
    }

    public void setUser(GuildUserInfo user) {
        this.user = user;
    }
}
