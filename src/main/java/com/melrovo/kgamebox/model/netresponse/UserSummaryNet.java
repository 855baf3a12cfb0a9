/*
 * Holds one UserSummaryRes, named user, on top of BaseModel. It is read and written through
 * unchecked accessors.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.UserSummaryRes;

public class UserSummaryNet extends BaseModel {
    private UserSummaryRes user;

    public UserSummaryRes getUser() {
        return user;
    }

    public void setUser(UserSummaryRes user) {
        this.user = user;
    }
}
