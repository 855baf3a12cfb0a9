/*
 * Moves a gift over four seconds along a curve: X follows the straight line with a random wobble,
 * Y eases out to a stop, and alpha fades late. Start and end come from params 0, 1, 8 and 9, so
 * callers pass at least ten values.
 */
package com.melrovo.kgamebox.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.view.View;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

import java.util.Random;

class CurveAnimator extends AbstractGiftAnimator {
    private final static long DURATION = 4000;

    CurveAnimator(GiftAnimatorView.GiftItem gift) { super(gift); }

    @Override
    protected void animate(View view, Number... params) {
        final float fromX = params[0].floatValue();
        final float fromY = params[1].floatValue();
        float toX = params[8].floatValue();
        float toY = params[9].floatValue();

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        animator2.setEvaluator(new TypeEvaluator(){
            public Float interpolate(float t, Float a, Float b) {
                // Equals a + (b - a)(2t - t²): the speed drops to zero at t = 1, and at t = 0.5
                // three quarters of the distance is covered.
                return a + ((b - a) * t * 2 - (b - a) * t * t);
            }

            @Override
            public Object evaluate(float t, Object startValue, Object endValue) {
                return interpolate(t, (Float) startValue, (Float) endValue);
            }
        });
        animator1.setEvaluator(new TypeEvaluator(){
            private float jitter = 15f;
            {
                //随机的摆动幅度，范围为[-15, 15)
                Random ran = new Random();
                // Chosen once per animator, so the whole run wobbles with one amplitude and sign.
                jitter = ran.nextFloat() * 30f;
                jitter = jitter - 15f;
            }

            public Float interpolate(float t, Float a, Float b) {
                // The extra term is zero at t = 0, 1/3, 2/3 and 1, so the path meets the straight
                // line at those points. With b - a = 900 and jitter 10, t = 1/6 gives 150 + 250 =
                // 400.
                if (t <= 1/3f) {
                    return a + ((b - a) * t) - ((b - a) * t * (t - 1/3f) * jitter);
                } else if (t <= 2/3f) {
                    return a + (b - a) * t + (b - a) * (t - 1/3f) * (t - 2/3f) * jitter / 2;
                } else {
                    return a + (b - a) * t - (b - a) * (t - 2/3f) * (t - 1f) * jitter / 2;
                }
            }
            @Override
            public Object evaluate(float t, Object startValue, Object endValue) {
                return interpolate(t, (Float) startValue, (Float) endValue);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        // Four evenly spaced keyframes keep the gift opaque for the first third, then fade it to
        // half and then to zero.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "alpha", 1, 1, 0.5f, 0);
        getAnimatorSet().setDuration(DURATION).playTogether(animatorSet, animator3);
    }
}
