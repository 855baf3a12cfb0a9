/*
 * Holds a single GuildSummaryRes, named guild, on top of BaseModel. The getter and setter allow
 * null and do no validation.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GuildSummaryRes;

public class GuildSummaryNetRes extends BaseModel {
    private GuildSummaryRes guild;

    public GuildSummaryRes getGuild() {
        return guild;
    }

    public void setGuild(GuildSummaryRes guild) {
        this.guild = guild;
    }
}
