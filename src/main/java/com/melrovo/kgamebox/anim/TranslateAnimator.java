/*
 * Builds a vertical slide in fluent steps and runs it on a view. The AnimSpeed supplies the
 * default duration and the easing; duration replaces the duration, values sets the start and end
 * translationY (both 0 until set), and addListener collects listeners. Every start call makes and
 * starts a new ObjectAnimator from the current settings with all collected listeners, so the
 * builder can be reused. Listeners added earlier stay attached to every later animator.
 */
package com.melrovo.kgamebox.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a vertical slide of a view, from one translationY to another, at a given pace.
 */
public class TranslateAnimator {

    private final AnimSpeed speed;
    private long duration;
    private float from;
    private float to;
    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();

    private TranslateAnimator(AnimSpeed speed) {
        this.speed = speed;
        // The duration starts at the pace's default, e.g. 200 ms for level 2 or higher, until
        // duration() replaces it.
        this.duration = speed.getDuration();
    }

    public static TranslateAnimator create(AnimSpeed speed) {
        return new TranslateAnimator(speed);
    }

    public TranslateAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public TranslateAnimator values(float from, float to) {
        this.from = from;
        this.to = to;
        return this;
    }

    public TranslateAnimator addListener(Animator.AnimatorListener listener) {
        listeners.add(listener);
        return this;
    }

    public ObjectAnimator start(View view) {
        // from and to are absolute translationY values in pixels, e.g. values(height, 0) slides
        // the view up into its laid-out place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
        animator.setDuration(duration);
        animator.setInterpolator(speed.getInterpolator());
        for (Animator.AnimatorListener listener : listeners) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }
}
