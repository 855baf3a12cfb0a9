package com.melrovo.kgamebox.model;

/**
 * A title a guild member can hold.
 */
public class GuildTitleRes extends BaseModel {
    private int titleNumber;
    private String title;

    public int getTitleNumber() {
        return titleNumber;
    }

    public String getTitle() {
        return title;
    }
}
