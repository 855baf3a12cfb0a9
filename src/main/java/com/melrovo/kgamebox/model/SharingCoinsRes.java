/*
 * Holds a user's sharing coin amounts: the user id plus daily and total coins.
 */
package com.melrovo.kgamebox.model;

public class SharingCoinsRes extends BaseModel {
    /**
     * userId : 1比如1
     * dailyCoins : 100.11
     * totalCoins : 100.11
     */

    private long userId;
    /**
     * Coins are doubles, so a value like 100.11 may not be stored exactly. Sums should be rounded
     * before display.
     */
    private double dailyCoins;
    private double totalCoins;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public double getDailyCoins() {
        return dailyCoins;
    }

    public void setDailyCoins(double dailyCoins) {
        this.dailyCoins = dailyCoins;
    }

    public double getTotalCoins() {
        return totalCoins;
    }

    public void setTotalCoins(double totalCoins) {
        this.totalCoins = totalCoins;
    }
}
