/*
 * Ticks happen on the Timer's own background thread, where the task keeps its own countdown, and
 * each result is handed to the main looper before the listener sees it. A count of N gives N+1
 * ticks (N down to 0), and the finish comes on run N+2; setStartDelay only takes effect if it is
 * called before start.
 */
package com.melrovo.kgamebox.library;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts down from count to 0, one tick every intervalMillis, calling onTick with the number left
 * and then onFinish, on the main thread. cancel() stops it.
 */
public class RepeatingTimer extends Timer {

    public interface TimerListener {
        void onTick(int currentSecond);

        void onFinish();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final int count;
    private final long intervalMillis;
    private final TimerListener listener;
    private long startDelay;

    public RepeatingTimer(int count, long intervalMillis, TimerListener listener) {
        this.count = count;
        this.intervalMillis = intervalMillis;
        this.listener = listener;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public void start() {
        schedule(new TimerTask() {
            private int left = count;

            @Override
            public void run() {
                // Post-decrement: with count 2, the runs see 2, 1, 0 and then -1, which ends the
                // countdown.
                final int current = left--;
                if (current < 0) {
                    // Inside the task this is TimerTask.cancel, so no further runs of this task
                    // are scheduled.
                    cancel();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish();
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTick(current);
                    }
                });
            }
        }, startDelay, intervalMillis);
    }
}
