/*
 * Holds one GuildBasicInfoRes on top of BaseModel through a getter and setter with no checks. The
 * field is null until it is set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;

public class GuildCreateNetRes extends BaseModel {
    private GuildBasicInfoRes guild;

    public GuildBasicInfoRes getGuild() {
        return guild;
    }

    public void setGuild(GuildBasicInfoRes guild) {
        this.guild = guild;
    }
}
