/*
 * Holds one guild member's user id, name, avatar thumbnail, title number and popularity level; it
 * has getters only, so code using it can read these values but not change them.
 */
package com.melrovo.kgamebox.model;

/**
 * A guild member as the guild chat shows them.
 */
public class GuildUserInfo extends BaseModel {
    private long userId;
    private String userName;
    private String headerThumb;
    private int titleNumber;
    private int popularityLevel;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeaderThumb() {
        return headerThumb;
    }

    public int getTitleNumber() {
        return titleNumber;
    }

    public int getPopularityLevel() {
        return popularityLevel;
    }
}
