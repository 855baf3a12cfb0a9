/*
 * Holds one GuildUserGuildRes, named guild, on top of BaseModel. The plain accessors leave it null
 * until setGuild is called.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GuildUserGuildRes;

public class GuildUserGuildNetRes extends BaseModel{
   private GuildUserGuildRes guild;

    public GuildUserGuildRes getGuild() {
        return guild;
    }

    public void setGuild(GuildUserGuildRes guild) {
        this.guild = guild;
    }
}
