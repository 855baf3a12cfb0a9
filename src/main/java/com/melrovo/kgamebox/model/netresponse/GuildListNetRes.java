/*
 * Adds one list of GuildSummaryRes entries to BaseModel. The setter stores the list without
 * copying it, and getGuilds returns null until a list is set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GuildSummaryRes;

import java.util.List;

public class GuildListNetRes extends BaseModel {
    private List<GuildSummaryRes> guilds;

    public List<GuildSummaryRes> getGuilds() {
        return guilds;
    }

    public void setGuilds(List<GuildSummaryRes> guilds) {
        this.guilds = guilds;
    }
}
