package com.melrovo.kgamebox.voice.listener;

/**
 * Hears how loud the own voice is in the room's voice channel (0..255).
 */
public interface VolumeListener {
    /**
     * GameRoomChatVolume posts its update to the UI thread and treats this call as coming from the
     * voice engine's thread.
     */
    void onVolumeChanged(int volume);
}
