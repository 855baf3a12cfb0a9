/*
 * Read-only holder of a guild's member list plus its current and maximum member counts; the counts
 * are separate fields, so nothing ties currentUserCount to the list's size.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GuildMemberRes;
import java.util.List;

/**
 * Members of a guild and its member counts.
 */
public class GuildMemberListRes extends BaseModel {
    private List<GuildMemberRes> user;
    private int currentUserCount;
    private int maxUserCount;

    public List<GuildMemberRes> getUser() {
        return user;
    }

    public int getCurrentUserCount() {
        return currentUserCount;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }
}
