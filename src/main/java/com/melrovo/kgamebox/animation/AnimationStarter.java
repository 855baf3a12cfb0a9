/*
 * Configures and launches an AbstractGiftAnimator on a view through a fluent builder.
 * AnimationBuilder collects duration (500 ms unless set), start delay (0 unless set),
 * interpolator, listeners and numeric args. into(view) copies them into a private
 * AnimationStarter, whose start() hands the view and args to setupViewWith, applies timing and
 * listeners, and starts the animator. The caller gets an AnimationHandle wrapping that same
 * animator and view for status checks and cancellation.
 */
package com.melrovo.kgamebox.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationStarter {

    private AbstractGiftAnimator animation;

    private static final long DEFAULT_DURATION = 500;

    private static final long DEFAULT_DELAY = 0;

    private View target;

    private long duration;

    private long delay;

    private Number[] args;

    private List<Animator.AnimatorListener> listeners;

    private Interpolator interpolator;

    /**
     * Takes each builder field by reference, so the listener list and args array are the builder's
     * own objects, not copies.
     */
    private AnimationStarter(AnimationBuilder builder) {
        this.animation = builder.animation;
        this.duration = builder.duration;
        this.delay = builder.delay;
        this.interpolator = builder.interpolator;
        this.listeners = builder.listeners;
        this.target = builder.target;
        this.args = builder.args;
    }

    public static AnimationBuilder builder(AbstractGiftAnimator animation) {

        return new AnimationBuilder(animation);
    }

    /**
     * Order matters here: view and args go to setupViewWith first, then duration, interpolator and
     * start delay, then every collected listener, and only then start(); the started animator
     * itself is returned for the handle.
     */
    private AbstractGiftAnimator start() {
        animation.setupViewWith(target, args);
        animation.setDuration2(duration)
                .setInterpolator(interpolator)
                .setStartDelay2(delay);

        if (listeners.size() > 0) {
            for (Animator.AnimatorListener listener : listeners) {
                animation.addListener(listener);
            }
        }

        animation.start();
        return animation;
    }

    public static final class AnimationHandle {

        private View target;

        private AbstractGiftAnimator animation;

        private AnimationHandle(AbstractGiftAnimator animation, View target) {
            this.target = target;
            this.animation = animation;
        }

        public boolean isRunning() {
            return animation.isStarted();
        }

        /**
         * Returns true once the animation is no longer started, that is after it has ended.
         */
        public boolean isEnded(){
            return !animation.isStarted();
        }

        /**
         * Always cancels the animator; only when clearView is true is the target also passed to
         * resetView.
         */
        public void cancel(boolean clearView) {
            animation.cancel();
            if (clearView) {
                animation.resetView(target);
            }
        }
    }

    public static final class AnimationBuilder {

        private AbstractGiftAnimator animation;

        private long duration = DEFAULT_DURATION;

        private long delay = DEFAULT_DELAY;

        private Interpolator interpolator;

        private List<Animator.AnimatorListener> listeners = new ArrayList<>();

        private View target;

        private Number[] args;

        private AnimationBuilder(AbstractGiftAnimator animation) {
            this.animation = animation;
        }

        public AnimationBuilder setDuration(long millis) {
            this.duration = millis;
            return this;
        }

        public AnimationBuilder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public AnimationBuilder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        /**
         * Listeners accumulate in call order; adding the same listener twice keeps both entries,
         * and start() passes each entry to the animator's addListener.
         */
        public AnimationBuilder addListener(Animator.AnimatorListener listener) {
            listeners.add(listener);
            return this;
        }

        /**
         * The varargs array is stored as given and later passed unchanged, with the target, to
         * setupViewWith.
         */
        public AnimationBuilder setArgs(Number... args) {
            this.args = args;
            return this;
        }

        /**
         * Terminal step: records the target, then builds and starts the animation at once, so
         * every setter must be called before this.
         */
        public AnimationHandle into(View target) {
            this.target = target;
            return new AnimationHandle(new AnimationStarter(this).start(), this.target);
        }

    }
}
