/*
 * Turns Bluetooth headset profile connection broadcasts into route changes that VoiceStateManager
 * passes on to the registered screens.
 */
package com.melrovo.kgamebox.voice.audio.route.bluetooth;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrovo.kgamebox.voice.audio.route.VoiceStateManager;

/**
 * Hears a Bluetooth headset connecting or disconnecting.
 */
public class BluetoothReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            // A missing state extra counts as disconnected.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            // The connecting and disconnecting states in between are dropped, so listeners hear
            // only the settled connected or disconnected state.
            if (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED) {
                VoiceStateManager.getInstance().notifyStateChanged(state == BluetoothProfile.STATE_CONNECTED,
                        VoiceStateManager.ROUTE_BLUETOOTH);
            }
        }
    }
}
