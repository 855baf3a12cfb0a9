/*
 * Adds one list of GuildTitleRes entries, in a field named title, to BaseModel. The list is stored
 * and returned as the same reference.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GuildTitleRes;

import java.util.List;

public class GuildTitleListRes extends BaseModel {
    private List<GuildTitleRes> title;

    public List<GuildTitleRes> getTitle() {
        return title;
    }

    public void setTitle(List<GuildTitleRes> title) {
        this.title = title;
    }
}
