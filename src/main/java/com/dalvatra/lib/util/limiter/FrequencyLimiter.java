package com.dalvatra.lib.util.limiter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Allows at most maxCount attempts per period for a key (attempts of one key are shared by every
 * limiter with that key, for the life of the process).
 */
public class FrequencyLimiter {

    /**
     * Shared by every limiter for the life of the process; a key's list is never removed once
     * created.
     */
    private static final Map<String, List<Long>> ATTEMPTS = new HashMap<>();

    private final String key;
    private final int maxCount;
    private final long periodMillis;

    public FrequencyLimiter(String key, int maxCount, long periodMillis) {
        this.key = key;
        this.maxCount = maxCount;
        this.periodMillis = periodMillis;
    }

    /**
     * Records an attempt and returns 0 when it is within the limit, else returns the ms to wait
     * until the oldest attempt of the period expires.
     */
    public long acquire() {
        long now = System.currentTimeMillis();
        synchronized (ATTEMPTS) {
            List<Long> times = ATTEMPTS.get(key);
            if (times == null) {
                times = new ArrayList<>();
                ATTEMPTS.put(key, times);
            }
            // Times are appended in order, so expired attempts are always at the front.
            while (!times.isEmpty() && now - times.get(0) >= periodMillis) {
                times.remove(0);
            }
            if (times.size() < maxCount) {
                times.add(now);
                return 0;
            }
            // A refused attempt is not recorded. With maxCount 3, a 1000 ms period and attempts at
            // 0, 200 and 400, a call at 500 waits 1000 - (500 - 0) = 500 ms.
            return periodMillis - (now - times.get(times.size() - maxCount));
        }
    }
}
