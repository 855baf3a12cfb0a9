/*
 * Describes one giftable item: id, name, thumbnail, effect, price, popularity and display order.
 * The display getters add fixed text around amount and popularity and share the formatting rules
 * in PresentModel.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.util.AmountFormatter;

public class PresentConfig extends BaseModel {

    /**
     * Two type codes, 1 and 2; nothing in this class checks presentType against them.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_REDUCE = 2;

    private long presentConfigId;
    private String presentName;
    private String presentThumb;
    private String effect;
    private double amount;
    private double popularity;
    private boolean limitedTime;
    private int presentType;
    private int orderId;

    public PresentConfig() {

    }

    public PresentConfig(long presentConfigId) {
        this.presentConfigId = presentConfigId;
    }

    /**
     * Watch the argument order: amount comes before effect, and presentType before popularity,
     * which differs from field order.
     */
    public PresentConfig(
            long presentConfigId,
            String presentName,
            String presentThumb,
            double amount,
            String effect,
            int presentType,
            double popularity,
            boolean limitedTime,
            int orderId) {
        this.presentConfigId = presentConfigId;
        this.presentName = presentName;
        this.presentThumb = presentThumb;
        this.amount = amount;
        this.effect = effect;
        this.presentType = presentType;
        this.popularity = popularity;
        this.limitedTime = limitedTime;
        this.orderId = orderId;
    }

    public long getPresentConfigId() {
        return presentConfigId;
    }

    public void setPresentConfigId(long presentConfigId) {
        this.presentConfigId = presentConfigId;
    }

    public String getPresentName() {
        return presentName;
    }

    public void setPresentName(String presentName) {
        this.presentName = presentName;
    }

    public String getPresentThumb() {
        return presentThumb;
    }

    public void setPresentThumb(String presentThumb) {
        this.presentThumb = presentThumb;
    }

    public double getAmount() {
        return amount;
    }

    public String getAmountDisplay() {
        // Formats amount through AmountFormatter and appends the fixed "金币" suffix.
        return String.format("%s%s", AmountFormatter.getInstance().format(amount), "金币");
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getEffect() {
        return effect;
    }

    public String getEffectDisplay() {
        // Returns effect unchanged.
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public boolean getLimitedTime() {
        return limitedTime;
    }

    /**
     * Same value as getLimitedTime; both forms exist side by side.
     */
    public boolean isLimitedTime() {
        return limitedTime;
    }

    public void setLimitedTime(boolean limitedTime) {
        this.limitedTime = limitedTime;
    }

    public int getPresentType() {
        return presentType;
    }

    public void setPresentType(int presentType) {
        this.presentType = presentType;
    }

    public double getPopularity() {
        return popularity;
    }

    public String getPopularityShow() {
        // Uses the prefix "人气", where PresentModel's instance method uses "人气值". The signed format
        // comes from the shared static helper.
        return PresentModel.getPopularityShow("人气", popularity);
    }

    public void setPopularity(double popularity) {
        this.popularity = popularity;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
