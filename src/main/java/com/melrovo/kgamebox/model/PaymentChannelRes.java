package com.melrovo.kgamebox.model;

/**
 * A payment channel the user can recharge through.
 */
public class PaymentChannelRes extends BaseModel {
    private String channel;
    private String channelName;

    public String getChannel() {
        return channel;
    }

    public String getChannelName() {
        return channelName;
    }
}
