package com.melrovo.kgamebox.library;

public class TimeUtils {

    /** Now, in ms since the epoch. */
    public static long getCurrentTime() {
        // Wall-clock time: it jumps when the device clock is changed.
        return System.currentTimeMillis();
    }
}
