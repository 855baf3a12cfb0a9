/*
 * Holds a list of leaderboard entries; the setter stores the given list reference and the getter
 * returns that same reference, null until set.
 */
package com.melrovo.kgamebox.model;

import java.util.List;

@SuppressWarnings("unused")
public class RankListModel extends BaseModel {
    private List<RankListRes> rankList;

    public List<RankListRes> getRankList() {
        return rankList;
    }

    public void setRankList(List<RankListRes> rankList) {
        this.rankList = rankList;
    }
}
