/*
 * Lazily creates one RtcEngine on the first join and reuses it for later joins until release
 * destroys it. The channel field holds the joined channel's name and is null when outside one,
 * which isInChannel reports. The event handler given to the engine forwards each volume report for
 * the local user to every registered listener. Speakerphone and mute calls reach the engine only
 * once it exists and are not kept for a later join.
 */
package com.melrovo.kgamebox.agora;

import android.content.Context;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.voice.listener.VolumeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * Owns the one voice engine (Agora) of the app: joins and leaves the voice channel of a room,
 * routes the sound, mutes the microphone and reports the own speaking volume.
 */
public class AgoraManager {
    private static final String TAG = "AgoraManager";
    /** Volume reports every 300 ms, smoothed over 3 reports. */
    private static final int VOLUME_INTERVAL = 300;
    private static final int VOLUME_SMOOTH = 3;

    private static AgoraManager instance;
    private RtcEngine engine;
    private String channel;
    /**
     * A copy-on-write list lets listeners register or unregister while a volume report is being
     * delivered without disturbing the loop.
     */
    private final List<VolumeListener> volumeListeners = new CopyOnWriteArrayList<>();

    /**
     * The handler is passed when the engine is created, so it receives that engine's events for
     * its whole life.
     */
    private final IRtcEngineEventHandler handler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            ActivityStack.log('d', TAG, "joined " + channel + " as " + uid);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            if (speakers == null) {
                return;
            }
            for (AudioVolumeInfo speaker : speakers) {
                // The engine reports the local user as uid 0.
                if (speaker.uid == 0) {
                    // Reports for remote speakers are skipped; each local report reaches every
                    // listener.
                    for (VolumeListener listener : volumeListeners) {
                        listener.onVolumeChanged(speaker.volume);
                    }
                }
            }
        }
    };

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized AgoraManager getInstance() {
        if (instance == null) {
            instance = new AgoraManager();
        }
        return instance;
    }

    /**
     * Joins channel with the room's key; false when the engine cannot start or refuses.
     */
    public boolean joinChannel(Context context, String key, String channel, int uid) {
        // Only the first call creates the engine with its key; later calls reuse it and pass their
        // key only to joinChannel.
        if (engine == null) {
            try {
                // The application context is used so the engine does not hold on to an activity.
                engine = RtcEngine.create(context.getApplicationContext(), key, handler);
            } catch (Exception e) {
                ActivityStack.log('e', TAG, "voice engine not started: " + e);
                return false;
            }
        }
        engine.enableAudioVolumeIndication(VOLUME_INTERVAL, VOLUME_SMOOTH);
        // A return of 0 means the join was accepted; the confirmed join arrives later in
        // onJoinChannelSuccess.
        boolean joined = engine.joinChannel(key, channel, "", uid) == 0;
        // A refused join clears the channel, so isInChannel turns false even if an earlier channel
        // was recorded.
        this.channel = joined ? channel : null;
        return joined;
    }

    public boolean isInChannel() {
        return channel != null;
    }

    public void leaveChannel() {
        // The channel is cleared even when there was nothing to leave, so repeated calls are
        // harmless.
        if (engine != null && channel != null) {
            engine.leaveChannel();
        }
        channel = null;
    }

    /** Leaves and frees the engine. */
    public void release() {
        // The engine leaves the channel before it is destroyed; the next join then creates a new
        // engine.
        leaveChannel();
        if (engine != null) {
            RtcEngine.destroy();
            engine = null;
        }
    }

    public void setSpeakerphoneOn(boolean on) {
        if (engine != null) {
            engine.setEnableSpeakerphone(on);
        }
    }

    public void muteMicrophone(boolean muted) {
        if (engine != null) {
            engine.muteLocalAudioStream(muted);
        }
    }

    public void register(VolumeListener listener) {
        // Null and duplicate listeners are ignored, so one listener never gets a report twice.
        if (listener != null && !volumeListeners.contains(listener)) {
            volumeListeners.add(listener);
        }
    }

    public void unregister(VolumeListener listener) {
        volumeListeners.remove(listener);
    }
}
