/*
 * Lazily created singleton over the system Vibrator service, taken from the application context;
 * each method forwards straight to that Vibrator.
 */
package com.melrovo.kgamebox.audio;

import android.content.Context;
import android.os.Vibrator;

import com.melrovo.kgamebox.MApplication;

public class VibrateManager {
    private Vibrator vibrator;

    private static VibrateManager instance;

    private VibrateManager() {
        Vibrator vibrator = (Vibrator) MApplication.mContext
                .getSystemService(Context.VIBRATOR_SERVICE);
        this.vibrator = vibrator;
    }

    public static VibrateManager getInstance() {
        if (instance == null) {
            instance = new VibrateManager();
        }

        return instance;
    }

    /**
     * repeat is the Vibrator index into pattern to loop from, or -1 to play the pattern once.
     */
    public void vibratePattern(long[] pattern, int repeat) {
        vibrator.vibrate(pattern, repeat);
    }

    public void vibrate(long duration) {
        vibrator.vibrate(duration);
    }

    public void cancel() {
        vibrator.cancel();
    }
}
