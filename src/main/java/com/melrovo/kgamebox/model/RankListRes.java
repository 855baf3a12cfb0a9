/*
 * Holds one ranking row: the user's id, nickname, avatar and level, plus the row's rank and its
 * ranked value; every field is read-only through getters.
 */
package com.melrovo.kgamebox.model;

/**
 * One row of a ranking list.
 */
public class RankListRes extends BaseModel {
    private long userId;
    private String nickName;
    private String headerThumb;
    private int level;
    private int rank;
    /**
     * Kept as text, not as a number.
     */
    private String rankValue;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeaderThumb() {
        return headerThumb;
    }

    public int getLevel() {
        return level;
    }

    public int getRank() {
        return rank;
    }

    public String getRankValue() {
        return rankValue;
    }
}
