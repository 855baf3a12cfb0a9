/*
 * Records one gift that was sent, attached to a chat message as its extra model. presentKey serves
 * as the link id, exposed through the getMsgId and setMsgId overrides. The display helpers format
 * the signed popularity and the gift count.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.util.AmountFormatter;

import java.util.Locale;

public class PresentModel extends BaseMsgExtra {

    /**
     * 关联的对象主键
     */
    private String presentKey;

    private long presentConfigId;
    private String presentName;
    private String presentThumb;
    private String effect;
    private double amount;
    private long fromUserId;
    private long toUserId;
    private int count;

    /**
     * 送的礼物的人气值
     */
    private double popularity;

    /**
     * 是否为私聊送的礼物，默认为false
     */
    private boolean privateGive;

    /**
     * 礼物的动态效果
     */
    private int presentDynamicEffect;

    public PresentModel() {

    }

    public PresentModel(String msgId) {
        // Links this gift to the chat message with the given id.
        this.presentKey = msgId;
    }

    /**
     * The arguments follow the field declaration order.
     */
    public PresentModel(String presentKey, long presentConfigId, String presentName, String presentThumb, String effect, double amount, long fromUserId, long toUserId, int count, double popularity, boolean privateGive, int presentDynamicEffect) {
        this.presentKey = presentKey;
        this.presentConfigId = presentConfigId;
        this.presentName = presentName;
        this.presentThumb = presentThumb;
        this.effect = effect;
        this.amount = amount;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.count = count;
        this.popularity = popularity;
        this.privateGive = privateGive;
        this.presentDynamicEffect = presentDynamicEffect;
    }

    public long getPresentConfigId() {
        return presentConfigId;
    }

    public void setPresentConfigId(long presentConfigId) {
        this.presentConfigId = presentConfigId;
    }

    public String getPresentKey() {
        return presentKey;
    }

    public void setPresentKey(String presentKey) {
        this.presentKey = presentKey;
    }

    public String getPresentName() {
        return presentName;
    }

    public void setPresentName(String presentName) {
        this.presentName = presentName;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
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

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPopularity() {
        return popularity;
    }

    public String getPopularityShow() {
        // Example: popularity 3 gives "人气值+" followed by AmountFormatter's text for 3.
        return getPopularityShow("人气值", popularity);
    }

    public static String getPopularityShow(String prefix, double value) {
        String digits = "";
        // Zero also gets "+". Negative values get no added sign, so any minus comes from
        // AmountFormatter's output.
        if (value >= 0) {
            digits = "+";
        }
        return String.format(Locale.getDefault(), "%s%s%s", prefix, digits, AmountFormatter.getInstance().format(value));
    }

    public void setPopularity(double popularity) {
        this.popularity = popularity;
    }

    public boolean isPrivateGive() {
        return privateGive;
    }

    public boolean getPrivateGive() {
        return privateGive;
    }

    public void setPrivateGive(boolean privateGive) {
        this.privateGive = privateGive;
    }

    public void setPresentDynamicEffect(int presentDynamicEffect) {
        this.presentDynamicEffect = presentDynamicEffect;
    }

    public int getPresentDynamicEffect() {
        return presentDynamicEffect;
    }

    /**
     * GiftMessage(type = 5)的关联ID为{@link PresentModel#presentKey}
     *
     * @return 关联的对象主键{@link PresentModel#presentKey}
     */
    @Override
    public String getMsgId() {
        return presentKey;
    }


    public String getCountDisplay() {
        // The leading space lets this follow the gift name directly: count 3 gives " x3". The
        // digits follow the default locale.
        return String.format(Locale.getDefault(), " x%d", count);
    }

    @Override
    public void setMsgId(String msgId) {
        // Writes presentKey, the same field getMsgId returns, so the two stay in step.
        this.presentKey = msgId;
    }

    @Override
    public int getDBType() {
        // A fixed per-model code; MMessage reports 4.
        return 7;
    }
}
