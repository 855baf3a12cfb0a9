package com.melrovo.kgamebox.model;

/**
 * A recharge choice: pay amount for coins, plus a bonus percent and its coins.
 */
public class RechargeConfigRes extends BaseModel {
    private double amount;
    private long coins;
    private double addRatePercent;
    /**
     * The bonus coins come with the choice; they are not worked out here from coins and the
     * percent.
     */
    private long addRateCoins;

    public double getAmount() {
        return amount;
    }

    public long getCoins() {
        return coins;
    }

    public double getAddRatePercent() {
        return addRatePercent;
    }

    public long getAddRateCoins() {
        return addRateCoins;
    }
}
