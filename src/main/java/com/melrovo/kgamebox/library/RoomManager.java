package com.melrovo.kgamebox.library;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.audio.SoundManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Room audio: one looping background track and short sound effects, both read from the assets by
 * file name. The effects are loaded once into {@link SoundManager} and reused.
 */
public class RoomManager {
    private static final String TAG = "RoomManager";
    /** SoundPool loads asynchronously: a freshly loaded effect is played after this delay. */
    private static final long FIRST_PLAY_DELAY = 150L;

    private static Context context;
    private static MediaPlayer bgmPlayer;
    private static String currentBgm;
    private static final Map<String, Integer> soundIds = new HashMap<>();

    public static void init() {
        context = MApplication.mContext;
        reset();
    }

    /** Stops what the last room played, for a room that starts. */
    public static void reset() {
        stopBgm();
    }

    /** Keeps playing when the same track is already on. */
    public static void playBgm(String bgm) {
        // A null name is ignored and leaves the current track on. The same name plays on without a
        // restart only while a player exists.
        if (bgm == null || bgm.equals(currentBgm) && bgmPlayer != null) {
            return;
        }
        // The old player is released before the new one opens. If opening fails, nothing plays and
        // currentBgm stays null.
        stopBgm();
        try {
            AssetFileDescriptor fd = getContext().getAssets().openFd(bgm);
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The descriptor may be closed once setDataSource has returned.
            fd.close();
            player.setLooping(true);
            // prepare() is synchronous: it blocks the calling thread until the track is ready.
            player.prepare();
            player.start();
            // Stored only after start() succeeds, so a track that failed is tried again on the
            // next call with the same name.
            bgmPlayer = player;
            currentBgm = bgm;
        } catch (Exception e) {
            ActivityStack.log('w', TAG, "bgm not played-->" + bgm + ": " + e);
        }
    }

    public static void stopBgm() {
        currentBgm = null;
        if (bgmPlayer != null) {
            // stop() throws IllegalStateException in states that do not allow it. It is caught so
            // release() still runs.
            try {
                bgmPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }

    public static void playSound(String name) {
        Integer id = soundIds.get(name);
        if (id != null) {
            SoundManager.getInstance().play(id);
            return;
        }
        int soundId = SoundManager.getInstance().load(name);
        // An id of 0 or less is not cached, so the next call for this name tries to load it again.
        if (soundId > 0) {
            soundIds.put(name, soundId);
            SoundManager.getInstance().playDelayed(soundId, FIRST_PLAY_DELAY);
        }
    }

    private static Context getContext() {
        // Falls back to the application context when init() has not run yet.
        return context != null ? context : MApplication.mContext;
    }
}
