/*
 * Static helpers that collect device and app facts for request payloads and for host selection.
 * They cover a device identifier with fallbacks, the model and OS release, the Wi-Fi MAC, the
 * app's own version code and name, an uppercase MD5 hex digest, the clock, and two manifest
 * meta-data values. No method keeps state, and each is independent of the others. Several methods
 * catch and log exceptions, then return a fixed default or whatever value they held at that point.
 */
package com.a8.csdk.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Build.VERSION;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

public class CSDKUtils {
    /**
     * 获取设备标识
     */
    public static String getDeviceId(Context context) {
        // Three sources are tried in order: the telephony device ID, then the subscriber ID, then
        // Settings.Secure ANDROID_ID. A SecurityException from telephony is printed and falls
        // through to ANDROID_ID. A null from both telephony calls also falls through to
        // ANDROID_ID.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        try {
            deviceId = telephonyManager.getDeviceId();
            if (deviceId == null) {
                deviceId = telephonyManager.getSubscriberId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * 获取Model
     */
    public static String getModel() {
        // A null Build.MODEL becomes the literal "unknown", so this method does not return null.
        String model = Build.MODEL;
        if (null == model) {
            model = "unknown";
        }
        return model;
    }

    /**
     * 获取android版本号
     */
    public static String getRelease() {
        String release = VERSION.RELEASE;
        if (null == release) {
            release = "unknown";
        }
        return release;
    }

    /**
     * 获取Mac地址
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The getConnectionInfo() result is dereferenced without a check. Both a null and an empty
        // MAC string map to "unknown".
        String macAdd = wifi.getConnectionInfo().getMacAddress();
        if (macAdd == null || macAdd.equals("")) {
            macAdd = "unknown";
        }
        return macAdd;
    }

    //返回应用版本号
    public static int getVersionCode(Context context) {
        // The value 0 means "not read yet". The loop makes at most three lookups and stops after
        // the first one that gives a non-zero versionCode. An app whose real versionCode is 0 is
        // therefore looked up three times and still returns 0.
        int version = 0;
        for (int i = 0; i < 3; i++) {
            if (version != 0) {
                break;
            }
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = packageInfo.versionCode;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return version;
    }

    //返回应用版本名称
    public static String getVersionName(Context context) {
        // This uses the same three-attempt loop as getVersionCode, with "" meaning "not read yet".
        // A null versionName also counts as unread and triggers another attempt. If every attempt
        // fails, the method returns "", or null if the last lookup gave null.
        String version = "";
        for (int i = 0; i < 3; i++) {
            if (version != null && !version.equals("")) {
                break;
            }
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = packageInfo.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return version;
    }

    /**
     * MD5加密
     */
    public static String MD5(String sourceStr) {
        String result = null;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // getBytes() uses the platform default charset, so for non-ASCII input the digest
            // depends on that encoding.
            byte[] bytes = sourceStr.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            // MD5 的計算結果是一個 128 位的長整数，
            // 用位元組表示就是 16 個位元組
            byte[] tmp = md.digest();
            // 每個位元組用 16 進位表示的話，使用兩個字元，
            // 所以表示成 16 進位需要 32 個字元
            char[] str = new char[16 * 2];
            // 表示轉換結果中對應的字元位置
            int k = 0;
            // 從第一個位元組開始，對 MD5 的每一個位元組
            // 轉換成 16 進位字元的轉換
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // 取第 i 個位元組
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                // 取位元組中高 4 位的數字轉換
                str[k++] = hexDigits[byte0 & 0xf];
                // 取位元組中低 4 位的數字轉換
            }
            result = new String(str);
            // 換後的結果轉換為字串
        } catch (Exception e) {
            // Any exception, including the NullPointerException from a null sourceStr, is printed
            // and the method returns null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取当前时间
     */
    public static long getTime() {
        long time = System.currentTimeMillis();
        return time;
    }

    /**
     * 获取渠道号
     */

    public static String getCsdkSubChannelId(Context context) {

        // The default "a000" is kept only when an exception is thrown, for example when the app
        // has no meta-data bundle at all. If the bundle exists but lacks the key, getString
        // returns null, and so does this method.
        String subChannelId = "a000";

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            subChannelId = appInfo.metaData.getString("csdkSubChannelId");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return subChannelId;
    }

    /**
     * 获取Domain值
     */

    public static int getCsdkDomain(Context context) {
        // The default 1 applies when the key is absent, through getInt's fallback argument. It
        // also applies when metaData is null and the resulting exception is caught.
        // CsdkConstant.initDomain turns the value into a host set.
        int domain = 1;

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            domain = Integer.valueOf(appInfo.metaData.getInt("csdkDomain", 1));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return domain;
    }

}
