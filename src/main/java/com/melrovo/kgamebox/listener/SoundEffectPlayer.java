package com.melrovo.kgamebox.listener;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Owns the sound pool of a room's sound effects for as long as the room screen lives; release
 * frees it and forgets the listener.
 */
public class SoundEffectPlayer {

    /**
     * A view or screen told when the effect strip scrolls in or out of sight.
     */
    public interface ScrollAware {
        /**
         * The default does nothing, so implementers override it only when they react.
         */
        default void onScrollStateChanged(boolean visible, int offset) {
        }
    }

    /**
     * At most 4 effects sound at once. Starting another stops one of the playing streams.
     */
    private static final int MAX_STREAMS = 4;

    private SoundPool soundPool;
    private ScrollAware listener;

    public SoundEffectPlayer(Context context) {
        soundPool = new SoundPool.Builder()
                .setMaxStreams(MAX_STREAMS)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
    }

    public void setListener(ScrollAware listener) {
        this.listener = listener;
    }

    public void release() {
        // Safe to call twice: the second call finds the pool already null.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        listener = null;
    }
}
