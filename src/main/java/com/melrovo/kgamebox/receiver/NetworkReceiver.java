/*
 * Handles connectivity broadcasts by checking the active network. When it is connected, it sends
 * the universal-config load action to UniversalFunctionService2; otherwise it only logs the
 * disconnect. The mobile and wifi checks that follow only log, and they run whatever the
 * active-network result was, so one broadcast can produce several log lines.
 */
package com.melrovo.kgamebox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.service.UniversalFunctionService2;

/**
 * 网络监听
 */

public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is why the null check
        // comes before isConnected.
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (activeInfo != null && activeInfo.isConnected()) {
            ActivityStack.log('d', TAG, "网络已连接");

            // The load action is sent on each broadcast that finds a connected network, so
            // repeated connectivity changes send it repeatedly.
            UniversalFunctionService2.sendAction(context, "com.melrovo.kgamebox.LOAD_UNIVERSAL_CONFIG");
        } else {
            ActivityStack.log('e', TAG, "网络断开");

        }
        if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
            ActivityStack.log('d', TAG, "移动网络已连接");

        }
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            ActivityStack.log('d', TAG, "wifi已连接");
        }
    }
}
