package com.melrovo.kgamebox.voice.audio.route;

/**
 * Hears when a headset is plugged in or out. isEnable: a headset is working; arg[0] tells which
 * kind: {@link VoiceStateManager#ROUTE_WIRED} or {@link VoiceStateManager#ROUTE_BLUETOOTH}.
 */
public interface VoiceStateListener {
    /**
     * From VoiceStateManager, arg always holds exactly one Integer: the route.
     */
    void onVoiceStateChanged(boolean isEnable, Object... arg);
}
