package com.melrovo.kgamebox.model;

/**
 * Bonus percent granted for a recharge of minCount to maxCount coins.
 */
public class RechargeRateConfigRes extends BaseModel {
    private long minCount;
    private long maxCount;
    private double addRatePercent;

    public long getMinCount() {
        return minCount;
    }

    public long getMaxCount() {
        return maxCount;
    }

    public double getAddRatePercent() {
        return addRatePercent;
    }
}
