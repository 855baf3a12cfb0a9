/*
 * Adds one list of UserRecentPresentRes entries to BaseModel. The setter keeps the caller's
 * reference, so later changes to that list are visible through getRecentPresents, which returns
 * null when the list was never set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.UserRecentPresentRes;

import java.util.List;

public class UserRecentPresentResNet  extends BaseModel {
    private List<UserRecentPresentRes> recentPresents;

    public List<UserRecentPresentRes> getRecentPresents() {
        return recentPresents;
    }

    public void setRecentPresents(List<UserRecentPresentRes> recentPresents) {
        this.recentPresents = recentPresents;
    }
}
