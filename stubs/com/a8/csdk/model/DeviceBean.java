/*
 * Stand-in for the A8 CSDK report models (com.a8.csdk.model), whose source came without them
 * and which no registry serves:
 * the ad-report body of the first start: the device and the app ids.
 */
package com.a8.csdk.model;

public class DeviceBean {
    private String imei;
    private String mac;
    private Double latitude;
    private Double longitude;
    private String bluetoothAdress;
    private String model;
    private String release;
    private String appId;
    private String channelId;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setBluetoothAdress(String bluetoothAdress) {
        this.bluetoothAdress = bluetoothAdress;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
