/*
 * Gathers device facts for reporting: Wi-Fi and Bluetooth MAC addresses, the device ID via
 * CSDKUtils, the model, the OS release, and the network provider's last known location. The
 * location is read once in the constructor. The latitude and longitude getters read that snapshot,
 * not a fresh fix.
 */
package com.a8.csdk.http;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

final class DeviceInfo {
    private Context context;
    private WifiManager wifiManager;
    private Location lastLocation;

    public DeviceInfo(Context context) {
        this.context = context;
        LocationManager locManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        // getLastKnownLocation returns a cached fix that may be null. Without location permission
        // it throws SecurityException, which the constructor does not catch.
        this.lastLocation = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public final String getMacAddress2() {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Unlike CSDKUtils.getMacAddress, this returns the raw value with no "unknown"
        // substitution.
        return info.getMacAddress();
    }

    public final String getDeviceId() {
        return CSDKUtils.getDeviceId(context);
    }

    private void refreshLocation() {
        LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.lastLocation = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public final Double getLatitude() {
        // The boxed Double lets this getter report "no location" as null rather than 0.0, which is
        // a valid coordinate.
        if(this.lastLocation == null) return null;
        return this.lastLocation.getLatitude();
    }

    public final Double getLongitude() {
        if(this.lastLocation == null) return null;
        return this.lastLocation.getLongitude();
    }

    /**
     * 获取蓝牙的Mac
     */
    public static String getBluetoothAddress() {
        // getDefaultAdapter gives null on devices without Bluetooth, and then this method returns
        // null.
        BluetoothAdapter  bluetooth = BluetoothAdapter.getDefaultAdapter();
        String address = null;
        if(bluetooth != null){
            address = bluetooth.getAddress();
        }
        return address;
    }

    public static String getModel() {
        String model = Build.MODEL;
        if (null == model)
            model = "unknown";
        return model;
    }

    public static String getRelease() {
        String release = Build.VERSION.RELEASE;
        if (null == release)
            release = "unknown";
        return release;
    }

}
