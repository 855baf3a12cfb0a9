package com.melrovo.kgamebox.voice;

import android.content.Context;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.agora.AgoraManager;
import com.melrovo.kgamebox.chat.voice.VoiceListener;
import com.melrovo.kgamebox.voice.listener.VolumeListener;

import java.lang.ref.WeakReference;

/**
 * The voice chat of a game room: the room screen attaches, names the channel and, once the server
 * says voice is on, joins it with the key it gave. The microphone starts muted and opens only
 * while the player talks; the sound goes to the speaker unless a headset is in use.
 */
public class VoiceManager {
    private static VoiceManager instance;

    /** Who joins which channel. */
    public static class VoiceConfig {
        public int uid;
        public String channelName;
    }

    private final VoiceConfig config = new VoiceConfig();
    /**
     * A weak reference, so the process-wide manager does not keep the room screen alive.
     */
    private WeakReference<Context> contextRef;
    private String agoraKey;
    private boolean bluetoothConnected;
    private boolean speakerphoneOn = true;
    /**
     * Starts true, so the microphone stays closed until something opens it.
     */
    private boolean microphoneMuted = true;
    /** False during a phone call: the microphone stays closed whatever the room says. */
    private boolean voiceEnabled = true;
    private VoiceListener voiceListener;
    private VolumeListener volumeListener;

    public static synchronized VoiceManager getInstance() {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    public void attach(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public VoiceConfig getConfig() {
        return config;
    }

    public void setChannelName(String channelName) {
        config.channelName = channelName;
    }

    public void setAgoraKey(String agoraKey) {
        this.agoraKey = agoraKey;
    }

    public void setVoiceListener(VoiceListener listener) {
        voiceListener = listener;
    }

    public VoiceListener getVoiceListener() {
        return voiceListener;
    }

    public void setVolumeListener(VolumeListener listener) {
        // Unregisters the previous listener first, so only one is registered at a time. A null
        // listener is passed on as is.
        AgoraManager.getInstance().unregister(volumeListener);
        volumeListener = listener;
        AgoraManager.getInstance().register(listener);
    }

    public boolean isInChannel() {
        return AgoraManager.getInstance().isInChannel();
    }

    /**
     * Joins the configured channel; muted keeps the microphone closed until the player talks.
     */
    public boolean joinChannel(boolean muted) {
        // Both the key and the channel must be set. The uid stays 0 unless set through getConfig.
        if (agoraKey == null || config.channelName == null) {
            return false;
        }
        // Falls back to the application context when no screen was attached or it has been
        // collected.
        Context context = contextRef != null && contextRef.get() != null ? contextRef.get() : MApplication.mContext;
        boolean joined = AgoraManager.getInstance().joinChannel(context, agoraKey, config.channelName, config.uid);
        if (joined) {
            // Mute and speaker route are applied only after a successful join.
            setMicrophoneMuted(muted);
            refreshSpeaker();
        }
        return joined;
    }

    /** Opens or closes the microphone while in the channel (talking turn, push to talk). */
    public void setMicrophoneMuted(boolean muted) {
        microphoneMuted = muted;
        // The engine stays muted while either the player mutes or voice is disabled.
        // microphoneMuted keeps the player's own choice.
        AgoraManager.getInstance().muteMicrophone(muted || !voiceEnabled);
    }

    /** A phone call starts (false) or ends (true). */
    public void setVoiceEnabled(boolean enabled) {
        voiceEnabled = enabled;
        // Reapplies the player's last choice, so ending a call restores it.
        setMicrophoneMuted(microphoneMuted);
    }

    /**
     * Leaves the channel; release also frees the engine and forgets the room (the screen closes).
     */
    public void leaveChannel(boolean release) {
        if (release) {
            AgoraManager.getInstance().release();
            // Release clears the listeners, key and context, but the channel name and uid stay in
            // config.
            AgoraManager.getInstance().unregister(volumeListener);
            volumeListener = null;
            voiceListener = null;
            agoraKey = null;
            contextRef = null;
        } else {
            // Without release, the key, listeners and context stay, so joinChannel can rejoin
            // directly.
            AgoraManager.getInstance().leaveChannel();
        }
    }

    public void setBluetoothConnected(boolean connected) {
        // Only stored here. It takes effect at the next setSpeakerphoneOn or refreshSpeaker.
        bluetoothConnected = connected;
    }

    public void setSpeakerphoneOn(boolean on) {
        speakerphoneOn = on;
        // While Bluetooth is connected the speaker stays off. speakerphoneOn keeps the wish for
        // when it disconnects.
        AgoraManager.getInstance().setSpeakerphoneOn(on && !bluetoothConnected);
    }

    /** Applies the speaker choice again, e.g. after the engine switched the route itself. */
    public void refreshSpeaker() {
        setSpeakerphoneOn(speakerphoneOn);
    }
}
