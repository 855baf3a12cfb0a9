/*
 * Carries a player's arena tier id with its current star count, a total star count and a flag for
 * whether stars are shown. No field is derived or checked here, and nothing keeps star within
 * totalStar.
 */
package com.melrovo.kgamebox.model;

public class ArenaTierRes extends BaseModel{


    private boolean showStar;
    private int tinyTierId;
    private int totalStar;
    private int star;

    public boolean isShowStar() {
        return showStar;
    }

    public void setShowStar(boolean showStar) {
        this.showStar = showStar;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getTinyTierId() {
        return tinyTierId;
    }

    public void setTinyTierId(int tinyTierId) {
        this.tinyTierId = tinyTierId;
    }

    public int getTotalStar() {
        return totalStar;
    }

    public void setTotalStar(int totalStar) {
        this.totalStar = totalStar;
    }
}
