/*
 * Spreads several views at evenly spaced angles around the screen center and spins them outward
 * while they fade in, then fades each out. A static counter gives each new instance the next slot
 * index. animate plays an angle animator, whose update listener sets alpha and translation, and
 * then in sequence an alpha animator that holds 1 and drops to 0.
 */
package com.melrovo.kgamebox.animation;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

/**
 * 环绕动画，绕中心分布的个数取决于礼物的tier属性
 */
class OrbitAnimation extends AbstractGiftAnimator {

    private static final long FADE_DURATION = 2000L;

    private static final long ORBIT_DURATION = 3000L;

    private static int orbitCount;

    /**
     * Shared by all instances; wraps to 0 when it reaches orbitCount, so indices cycle through
     * 0..tier−1.
     */
    private static int counter = 0;

    private static int centerX, centerY;

    private int index;

    OrbitAnimation(GiftAnimatorView.GiftItem item) {
        super(item);
        orbitCount = item.tier;

        // With tier 4, successive instances get 0, 1, 2, 3, 0, …, which become angle offsets of 0,
        // π/2, π and 3π/2.
        index = counter++;
        if(counter==orbitCount){
            counter = 0;
        }

        DisplayMetrics metrics = item.getMetrics();
        // Translation that centers the item on screen; static, so the latest instance's metrics
        // apply to all.
        centerX = (metrics.widthPixels - item.size) / 2;
        centerY = (metrics.heightPixels - item.size) / 2;

    }

    @Override
    protected void animate(final View view, Number... args) {
        ValueAnimator a1 = ValueAnimator.ofFloat(0, (float) (Math.PI * 2));

        a1.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return evaluateFloat(fraction, (Float) startValue, (Float) endValue);
            }

            public Float evaluateFloat(float t, Float start, Float end) {
                // Quadratic ease-out: the angle moves fast and then slows; at t = 0.5 it is 0.75
                // of the span, 1.5π.
                return (2 - t) * t * (end - start) + start;
            }

        });

        a1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float d = (Float) animation.getAnimatedValue() + (float) (index * Math.PI * 2 / orbitCount);
                // tag is the fraction capped at 0.5: alpha climbs to 1 and the radius (tag × 500)
                // grows to 250 px over the first half, then both hold. At fraction 0.25, alpha is
                // 0.5 and the radius 125 px.
                float tag = animation.getAnimatedFraction();
                if (tag > 0.5) {
                    tag = 0.5f;
                }
                view.setAlpha(tag * 2);
                // sin drives X and cos drives Y, so angle 0 sits directly below the center.
                float fx = (float) (Math.sin(d) * tag * 500.0 + centerX);
                float fy = (float) (tag * Math.cos(d) * 500.0 + centerY);
                view.setTranslationX(fx);
                view.setTranslationY(fy);
            }
        });
        a1.setDuration(ORBIT_DURATION);
        // Keyframes 1, 1, 0 keep the view opaque for the first 1000 ms and fade it out over the
        // last 1000 ms.
        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "alpha",  1f, 1f, 0f);
        a2.setDuration(FADE_DURATION);

        getAnimatorSet().playSequentially(a1, a2);
    }
}
