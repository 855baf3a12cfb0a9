/*
 * Plain data holder for one leaderboard's configuration: a display name, an integer type code and
 * a text description, each read and written through its own getter and setter, with no logic of
 * its own.
 */
package com.melrovo.kgamebox.model;

@SuppressWarnings("unused")
public class RankListConfigRes extends BaseModel {
    private String rankContent;//排行榜内容说明
    private String rankName;
    private int rankType;

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public String getRankContent() {
        return rankContent;
    }

    public void setRankContent(String rankContent) {
        this.rankContent = rankContent;
    }
}
