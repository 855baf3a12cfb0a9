/*
 * Keeps one shared list of headset listeners and calls each of them, in registration order, with
 * whether a headset works and which route changed.
 */
package com.melrovo.kgamebox.voice.audio.route;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the headset changes the route receivers hear on to the screens that registered.
 */
public class VoiceStateManager {
    public static final int ROUTE_WIRED = 1;
    public static final int ROUTE_BLUETOOTH = 2;

    private static final VoiceStateManager INSTANCE = new VoiceStateManager();
    /**
     * Iteration runs over a snapshot, so a listener may unregister itself during
     * notifyStateChanged without disturbing the loop in progress.
     */
    private final List<VoiceStateListener> listeners = new CopyOnWriteArrayList<>();

    public static VoiceStateManager getInstance() {
        return INSTANCE;
    }

    public void register(VoiceStateListener listener) {
        // Registering the same listener twice keeps one entry, so it is not called twice per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(VoiceStateListener listener) {
        listeners.remove(listener);
    }

    public void notifyStateChanged(boolean isEnable, int route) {
        for (VoiceStateListener listener : listeners) {
            listener.onVoiceStateChanged(isEnable, route);
        }
    }
}
