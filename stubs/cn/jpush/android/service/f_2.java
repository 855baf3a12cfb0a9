/*
 * Stand-in for the JPush Android client (cn.jpush.android), which no registry serves (the
 * served io.github.jpush:jiguang-sdk is the server-side API, without these classes):
 * the registry of pending alias and tags requests by sequence number, under its scrambled name.
 */
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.api.a_2;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    private static final f_2 instance = new f_2();

    private final Map<Long, a_2> pending = new HashMap<>();
    private long nextSequence = 1;

    public static f_2 a() {
        return instance;
    }

    /** Registers a request; returns its sequence number. */
    public synchronized long a(a_2 entry) {
        long sequence = nextSequence++;
        pending.put(sequence, entry);
        return sequence;
    }

    public synchronized a_2 a(long sequence) {
        return pending.get(sequence);
    }

    public synchronized void b(long sequence) {
        pending.remove(sequence);
    }

    /** The number of requests still waiting for an answer. */
    public synchronized int b() {
        return pending.size();
    }

    /** Called after each answer: nothing runs in the background here, so there is nothing to stop. */
    public void b(Context context) {
    }
}
