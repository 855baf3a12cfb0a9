/*
 * Adds one list of BlacklistRes entries to BaseModel. The setter stores the reference as given, so
 * null or later edits to that list show through getBlacklist.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.BlacklistRes;

import java.util.List;

public class BlacklistNetRes extends BaseModel{
    private List<BlacklistRes> blacklist;

    public List<BlacklistRes> getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(List<BlacklistRes> blacklist) {
        this.blacklist = blacklist;
    }
}
