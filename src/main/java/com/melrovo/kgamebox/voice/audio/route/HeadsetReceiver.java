/*
 * Turns wired headset plug broadcasts into route changes that VoiceStateManager passes on to the
 * registered screens.
 */
package com.melrovo.kgamebox.voice.audio.route;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears a wired headset plugged in or out (Intent.ACTION_HEADSET_PLUG).
 */
public class HeadsetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // The state extra is 1 while plugged; a missing extra reads as 0, so it counts as
            // unplugged.
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            VoiceStateManager.getInstance().notifyStateChanged(plugged, VoiceStateManager.ROUTE_WIRED);
        }
    }
}
