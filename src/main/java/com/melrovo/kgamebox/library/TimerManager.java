package com.melrovo.kgamebox.library;

/**
 * Keeps the count of speaking-time extensions the server granted to this player.
 */
public class TimerManager {

    /**
     * Created eagerly, so every caller shares this one count.
     */
    private static final TimerManager INSTANCE = new TimerManager();

    private int delayCount;

    public static TimerManager getInstance() {
        return INSTANCE;
    }

    /** Records one granted extension of the speaking time. */
    public synchronized void addDelay() {
        // Synchronized so that increments from different threads are not lost.
        delayCount++;
    }
}
