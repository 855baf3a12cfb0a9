/*
 * Drives a java.util.Timer at a fixed interval, starting at once, and lets the task count its own
 * remaining seconds. start and cancel are synchronized and share one timer field, so a new start
 * first stops any count already running.
 */
package com.melrovo.kgamebox.library;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts seconds down to 0, giving each remaining value formatted with format (e.g. "%d秒后重发")
 * to onTick and then calling onFinish. Callbacks run on a timer thread.
 */
public class CountDownHelper {

    public interface TickListener {
        void onTick(String text);

        void onFinish();
    }

    private final String format;
    private final int seconds;
    private final long intervalMillis;
    private final TickListener listener;
    private Timer timer;

    public CountDownHelper(String format, int seconds, long intervalMillis, TickListener listener) {
        this.format = format;
        this.seconds = seconds;
        this.intervalMillis = intervalMillis;
        this.listener = listener;
    }

    public synchronized void start() {
        cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            // Each scheduled task has its own counter. With seconds 3 the listener gets 3, 2, 1,
            // then onFinish on the fourth run.
            private int left = seconds;

            @Override
            public void run() {
                if (left > 0) {
                    listener.onTick(String.format(Locale.getDefault(), format, left--));
                } else {
                    // Inside the task this resolves to the TimerTask's own cancel, which stops
                    // further runs of this task. The timer field is left set until the helper's
                    // cancel or start.
                    cancel();
                    listener.onFinish();
                }
            }
        }, 0, intervalMillis);
    }

    /**
     * Does nothing when no timer is held. Otherwise it stops the timer and forgets it, so the next
     * start builds a new one.
     */
    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
