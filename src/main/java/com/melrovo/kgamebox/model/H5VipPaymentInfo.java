/*
 * Carries the two values an H5 payment page is launched with: the VIP configuration id and a
 * channel string. Each has a plain getter and setter.
 */
package com.melrovo.kgamebox.model;

/**
 * 调起支付的H5页面数据
 */

public class H5VipPaymentInfo extends BaseModel {
    /**
     * vipConfigId
     * channel
     */
    private long vipConfigId;
    private String channel;

    public long getVipConfigId() {
        return vipConfigId;
    }

    public void setVipConfigId(long vipConfigId) {
        this.vipConfigId = vipConfigId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
