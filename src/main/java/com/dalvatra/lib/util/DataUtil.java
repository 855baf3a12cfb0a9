package com.dalvatra.lib.util;

import java.util.Random;

public final class DataUtil {

    private static final Random RANDOM = new Random();

    /** A random number from 0 to bound - 1; 0 when bound is not positive. */
    public static int getRandomNum(int bound) {
        // nextInt throws for a bound of 0 or less, hence the guard.
        return bound > 0 ? RANDOM.nextInt(bound) : 0;
    }
}
