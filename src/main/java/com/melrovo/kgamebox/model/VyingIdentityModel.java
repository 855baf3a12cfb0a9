/*
 * Holds one buyable identity card's type, how many of totalCount are left in currentCount, and its
 * price; every field has a setter, and none checks its value.
 */
package com.melrovo.kgamebox.model;

/**
 * An identity card that players may buy before the game: currentCount of totalCount left, at
 * price coins.
 */
public class VyingIdentityModel extends BaseModel {
    private int identityType;
    /**
     * No check keeps this between 0 and totalCount; setCurrentCount stores any int.
     */
    private int currentCount;
    private int totalCount;
    /**
     * A double, unlike the integer counts.
     */
    private double price;

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
