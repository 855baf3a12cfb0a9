/*
 * Holds a popularity level with an integer value and a popularity score stored as a double.
 */
package com.melrovo.kgamebox.model;

/**
 * 人气值返回统计
 */
public class PopularityRes extends BaseModel {

    private int popularityLevel;
    private double popularity;

    public int getPopularityLevel() {
        return popularityLevel;
    }

    public void setPopularityLevel(int popularityLevel) {
        this.popularityLevel = popularityLevel;
    }

    public double getPopularity() {
        return popularity;
    }

    public void setPopularity(double popularity) {
        this.popularity = popularity;
    }
}
