/*
 * Adds one list of UserPresentRes entries, named presents, to BaseModel. The list reference is
 * stored without copying, and getPresents returns null until it is set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.UserPresentRes;

import java.util.List;

public class UserPresentResNet extends BaseModel {
    private List<UserPresentRes> presents;

    public List<UserPresentRes> getPresents() {
        return presents;
    }

    public void setPresents(List<UserPresentRes> presents) {
        this.presents = presents;
    }
}
