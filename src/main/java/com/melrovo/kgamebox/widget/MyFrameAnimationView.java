package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

/**
 * Image view that plays a frame animation: an animation-list resource, or frames loaded at run
 * time (shown FRAME_DURATION ms each, looping).
 */
public class MyFrameAnimationView extends ImageView {

    private static final int FRAME_DURATION = 100;

    public MyFrameAnimationView(Context context) {
        super(context);
    }

    public MyFrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFrameAnimation(@DrawableRes int animResId) {
        // Stops the current animation first, so the replaced drawable is not left running.
        stopFrameAnimation();
        setImageResource(animResId);
        // Only an animation-list resource gives an AnimationDrawable; any other drawable is just
        // shown still.
        if (getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) getDrawable()).start();
        }
    }

    public void stopFrameAnimation() {
        if (getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) getDrawable()).stop();
        }
    }

    /** Plays the given drawables as a looping animation; none clears the view. */
    public void setFrames(List<Drawable> frames) {
        stopFrameAnimation();
        if (frames == null || frames.isEmpty()) {
            setImageDrawable(null);
            return;
        }
        // Each frame lasts FRAME_DURATION, so 10 frames make a 1000 ms loop.
        AnimationDrawable animation = new AnimationDrawable();
        for (Drawable frame : frames) {
            animation.addFrame(frame, FRAME_DURATION);
        }
        animation.setOneShot(false);
        setImageDrawable(animation);
        animation.start();
    }

    /** Stops the animation and clears the view. */
    public void reset() {
        setFrames(null);
    }
}
