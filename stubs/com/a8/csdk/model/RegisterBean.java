/*
 * Stand-in for the A8 CSDK report models (com.a8.csdk.model), whose source came without them
 * and which no registry serves:
 * the ad-report body of a register (gson writes the fields as JSON keys).
 */
package com.a8.csdk.model;

public class RegisterBean {
    private String appId;
    private String channelId;
    private String imei;
    private String mac;
    private String userId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
