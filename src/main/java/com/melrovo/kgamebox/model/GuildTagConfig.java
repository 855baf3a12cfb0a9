/*
 * Holds the available guild tags together with a limit value. The list is returned exactly as
 * stored, and nothing here checks it against the limit.
 */
package com.melrovo.kgamebox.model;

import java.util.List;

public class GuildTagConfig extends BaseModel {


    private static final long serialVersionUID = 1650426509857772830L;
    private int limit;

    private List<GuildTagModel> tags;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<GuildTagModel> getTags() {
        return tags;
    }

    public void setTags(List<GuildTagModel> tags) {
        this.tags = tags;
    }
}
