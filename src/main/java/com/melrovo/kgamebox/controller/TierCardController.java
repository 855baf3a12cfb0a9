package com.melrovo.kgamebox.controller;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;

/**
 * Plays one frame animation (an animation-list drawable) as the background of a view, such as a
 * tier card or a label, and follows the screen's life: stop pauses it, resume brings back only an
 * animation that stop interrupted, release drops it.
 */
public class TierCardController {

    private AnimationDrawable animation;
    private boolean interrupted;

    /**
     * Sets the animation as the view's background and starts it; the one shown before is stopped.
     */
    public void showAnimation(@DrawableRes int animResId, View view) {
        // Stops the previous animation before its background is replaced. The interrupted flag
        // this sets is cleared by start below.
        stop();
        view.setBackgroundResource(animResId);
        Drawable background = view.getBackground();
        // A resource that is not an animation-list leaves animation null, so start, stop and
        // resume do nothing for it.
        animation = background instanceof AnimationDrawable ? (AnimationDrawable) background : null;
        start();
    }

    public void start() {
        interrupted = false;
        if (animation != null) {
            animation.start();
        }
    }

    public void stop() {
        // Only a running animation counts as interrupted, so a one-shot animation that has
        // finished is not replayed by resume.
        if (animation != null && animation.isRunning()) {
            animation.stop();
            interrupted = true;
        }
    }

    public void resume() {
        // Running start clears the flag, so a second resume without a stop does nothing.
        if (interrupted) {
            start();
        }
    }

    public void release() {
        stop();
        // Cleared after stop so a later resume does nothing. The view keeps its current
        // background.
        interrupted = false;
        animation = null;
    }
}
