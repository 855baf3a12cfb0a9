/*
 * Adds one list of GuildApplyUserRes entries, named list, to BaseModel. The setter keeps the
 * caller's reference, and the field is null until it is set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GuildApplyUserRes;

import java.util.List;

public class GuildApplyNetRes extends BaseModel{
    private List<GuildApplyUserRes> list;

    public List<GuildApplyUserRes> getList() {
        return list;
    }

    public void setList(List<GuildApplyUserRes> list) {
        this.list = list;
    }
}
