/*
 * Supplies the device identifier that AccountService sends as imei and, on device registration, as
 * the user name. The TelephonyManager is fetched again on every call and stored in a static field.
 */
package com.g.a.d;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceUtil {

    private static TelephonyManager telephonyManager = null;

    /**
     * get device id, falling back to the subscriber id and then the Android id
     */
    public static String getDeviceId2(Context context) {
        String deviceId = null;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId = telephonyManager.getDeviceId();
            if (null == deviceId) {
                deviceId = telephonyManager.getSubscriberId();
            }
        } catch (SecurityException e) {
            deviceId = null;
        }
        if (null == deviceId) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

}
