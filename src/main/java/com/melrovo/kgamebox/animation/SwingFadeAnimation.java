/*
 * Swings a view sideways out and back while it traces a looping vertical curve and fades in then
 * out. The constructor picks the duration and easing exponent from effectType. animate reads the
 * start point, swing distance and height from args, alternates direction per call through a static
 * flag, and runs an alpha animator together with a keyframed translationX animator. That X
 * animator's update listener derives translationY from how far X has moved, and both run over
 * duration3.
 */
package com.melrovo.kgamebox.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

class SwingFadeAnimation extends AbstractGiftAnimator {

    private static final long shortDuration = 3000L;

    private static final long longDuration = 4000;

    /**
     * Only effect types 11, 21 and 22 set this and amplitude; any other type leaves both at 0.
     */
    private long duration3;

    /**
     * Shared by all instances and toggled by each animate call, so successive swings alternate
     * right, then left.
     */
    private static int flipState = 0;

    private float amplitude;

    SwingFadeAnimation(GiftAnimatorView.GiftItem item) {
        super(item);
        switch (item.effectType) {
            case 11:
                duration3 = longDuration;
                amplitude = 1.44f;
                break;
            case 21:
            case 22:
                duration3 = shortDuration;
                amplitude = 1.38f;
                break;
        }
    }

    @Override
    protected void animate(final View view, Number... args) {
        // args[0] is not read; distance must be nonzero, since the listener divides by it.
        final int startX = args[1].intValue();
        final int distance = args[2].intValue();
        final int measuredHeight = args[3].intValue();
        final int startY = args[4].intValue();

        int endX;
        if (flipState != 1) {
            endX = startX + distance;
        }else{
            endX = startX - distance;
        }
        flipState = 1 - flipState;

        ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 0f);
        // Three keyframes make two halves: out to endX, then back to startX.
        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "translationX", startX, endX, startX);

        a2.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return evaluateFloat(fraction, (Float) startValue, (Float) endValue);
            }

            // Called per keyframe interval. The outbound one starts at startX and gets ease-out 2t
            // − t²; the return one gets ease-in t^amplitude. If distance is 0, both intervals
            // start at startX and both use ease-out.
            public Float evaluateFloat(float t, Float start_value, Float end_value) {
                if (start_value==startX) {
                    return (2*t - t*t) * (end_value - start_value) + start_value;
                }
                return (float) pow(t, amplitude) * (end_value - start_value) + start_value;
            }
        });

        a2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            final static int FLAG_LEFT = 0x01;

            final static int FLAG_RIGHT = 0x02;

            final static int FLAG_UP = 0x04;

            final static int FLAG_DOWN = 0x08;


            int state = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fx = view.getTranslationX();
                float tag;

                // tag turns X displacement into loop progress from 0 to 1. In the first half it is
                // |fx − startX| / distance / 2, rising from 0 to 0.5; in the second it is 1 minus
                // that, rising from 0.5 to 1 as the view returns.
                float af = animation.getAnimatedFraction();
                if (fx > startX) {
                    if (af > 0.5f) {
                        tag = 1 - (fx - startX) / distance / 2;
                    } else {
                        tag = (fx - startX) / distance / 2;
                    }
                } else {
                    if (af > 0.5f) {
                        tag = 1 - (startX - fx) / distance / 2;
                    } else {
                        tag = (startX - fx) / distance / 2;
                    }
                }

                // The side only labels the state: both UP cases share one formula and both DOWN
                // cases share another, so Y depends on tag alone.
                if (fx > startX && tag < 0.5f) {
                    state = FLAG_RIGHT | FLAG_UP;
                } else if (fx > startX && tag >= 0.5f) {
                    state = FLAG_RIGHT | FLAG_DOWN;
                } else if (fx <= startX && tag < 0.5f){
                    state = FLAG_LEFT | FLAG_UP;
                }else{
                    state = FLAG_LEFT | FLAG_DOWN;
                }

                float fy;
                switch (state) {
                    case FLAG_LEFT | FLAG_UP:
                        // Upper arc: tag 0 gives v1 = 1, v2 = 0, and tag 0.5 gives v1 = 0, v2 = 1,
                        // both yielding startY − 2·distance; tag 0.25 gives v1 ≈ 0.866, v2 ≈
                        // 0.630, about startY − 2.5·distance, so the view rises highest mid-arc.
                        double v1 = pow((1 - pow(2 * tag, 2)), 0.5);
                        double v2 = pow(2 * tag, 2.0 / 3);
                        fy = (float) (startY - (v1+v2+1)* distance);
                        break;
                    case FLAG_RIGHT | FLAG_UP:
                        v1 = pow(1-pow(2 * tag, 2), 0.5);
                        v2 = pow(2 * tag, 2.0 / 3);
                        fy = (float) (startY - (v1+v2+1) * distance);
                        break;
                    case FLAG_RIGHT | FLAG_DOWN:
                        // Lower arc with u = 2(1 − tag): tag 0.5 gives u = 1, v1 = 2, so startY −
                        // 2·distance, joining the upper arc; tag 1 gives u = 0, v1 = 0, so startY
                        // − (2/3)·distance.
                        v1 = pow((1-tag)*2, 2.0 / 3)+1-pow(1-pow((1-tag)*2, 2), 0.5);
                        fy = (float) (startY + ((2/3f)*(2-(v1))-2) * distance);
                        break;
                    case FLAG_LEFT | FLAG_DOWN:
                        v1 = pow((1-tag)*2, 2.0 / 3)+1-pow(1-pow((1-tag)*2, 2), 0.5);
                        fy = (float) (startY + ((2/3f)*(2-(v1))-2) * distance);
                        break;
                    default:
                        fy = measuredHeight;
                        break;
                }
                // Shifts the whole curve up by the measured height.
                view.setTranslationY(fy - measuredHeight);
            }
        });
        AnimatorSet ss = new AnimatorSet();
        ss.playTogether(a1, a2);

        // The nested pair inherits duration3 from the outer set.
        getAnimatorSet().setDuration(duration3).playTogether(ss);
    }

    private static double pow(double base, double exponent) {
        return Math.pow(base, exponent);
    }
}
