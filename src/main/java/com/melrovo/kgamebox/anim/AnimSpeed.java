package com.melrovo.kgamebox.anim;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Pace of a view animation: its default duration and easing. Level 1 is the normal pace, level 2
 * the quick one used by sliding panels.
 */
public class AnimSpeed {

    private final long duration;
    private final TimeInterpolator interpolator;

    private AnimSpeed(long duration, TimeInterpolator interpolator) {
        this.duration = duration;
        this.interpolator = interpolator;
    }

    /**
     * Level 2 and above gives 200 ms with deceleration. Anything lower, including 0 and negatives,
     * gives 300 ms accelerate-decelerate.
     */
    public static AnimSpeed of(int level) {
        return level >= 2 ? new AnimSpeed(200, new DecelerateInterpolator())
                : new AnimSpeed(300, new AccelerateDecelerateInterpolator());
    }

    long getDuration() {
        return duration;
    }

    TimeInterpolator getInterpolator() {
        return interpolator;
    }
}
