package com.melrovo.kgamebox.audio;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays short sound effects from the assets through the shared SoundManager, loading each file
 * once; release unloads them. A scroll-aware view is told when an effect starts (visible, with
 * its stream id) so it can show it.
 */
public class SoundEffectPlayer {

    /**
     * A view that reacts to a playing effect.
     */
    public interface ScrollAware {
        void onScrollStateChanged(boolean visible, int offset);
    }

    private final Context context;
    /**
     * Maps an asset path to a SoundManager sound id. A negative id, from a failed load, is cached
     * too, so that load is not retried.
     */
    private final Map<String, Integer> sounds = new HashMap<>();
    private ScrollAware listener;

    public SoundEffectPlayer(Context context) {
        this.context = context;
    }

    public void setListener(ScrollAware listener) {
        this.listener = listener;
    }

    public int play(String assetPath) {
        Integer soundId = sounds.get(assetPath);
        if (soundId == null) {
            soundId = SoundManager.getInstance().load(assetPath);
            sounds.put(assetPath, soundId);
        }
        // A failed load plays nothing and returns 0. The listener hears only of real streams,
        // getting the stream id as the offset.
        int stream = soundId < 0 ? 0 : SoundManager.getInstance().play(soundId);
        if (listener != null && stream > 0) {
            listener.onScrollStateChanged(true, stream);
        }
        return stream;
    }

    /**
     * Unloads only ids that loaded. It then clears the cache and the listener, so a later play
     * loads afresh.
     */
    public void release() {
        for (int soundId : sounds.values()) {
            if (soundId >= 0) {
                SoundManager.getInstance().unload(soundId);
            }
        }
        sounds.clear();
        listener = null;
    }
}
