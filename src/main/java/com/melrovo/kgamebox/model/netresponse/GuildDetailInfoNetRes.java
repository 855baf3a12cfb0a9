/*
 * Holds one GuildDetailInfoRes, named guild, on top of BaseModel. It is read and written directly,
 * with null allowed.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GuildDetailInfoRes;

public class GuildDetailInfoNetRes extends BaseModel {
    private GuildDetailInfoRes guild;

    public GuildDetailInfoRes getGuild() {
        return guild;
    }

    public void setGuild(GuildDetailInfoRes guild) {
        this.guild = guild;
    }
}
