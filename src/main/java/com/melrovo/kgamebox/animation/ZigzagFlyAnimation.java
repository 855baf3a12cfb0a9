/*
 * Flies a view in three straight legs that zigzag up the screen. It goes right to left while
 * rising from the bottom to two-thirds height, then mirrored left to right up to one-third height,
 * then right to left to the top. The leg sets play one after another in the parent's set, each for
 * segmentDuration. One update listener, shared by the Y animators, scales the view by its height
 * on screen.
 */
package com.melrovo.kgamebox.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

public class ZigzagFlyAnimation extends AbstractGiftAnimator {

    /**
     * Static and public, set by the latest constructor: 1000 ms when tier is above 11, 2000 ms
     * otherwise, and it then applies to every instance.
     */
    public static long segmentDuration;

    public static final long FADE_DURATION = 2000L;

    public static final long STEP_DURATION = 1000L;

    private static int screenWidth;

    private static int screenHeight;

    ZigzagFlyAnimation(GiftAnimatorView.GiftItem item) {
        super(item);

        screenWidth = item.getMetrics().widthPixels;
        screenHeight = item.getMetrics().heightPixels;
        if (item.tier > 11) {
            segmentDuration = STEP_DURATION;
        } else {
            segmentDuration = 2 * STEP_DURATION;
        }
    }

    @Override
    protected void animate(final View view, Number... args) {

        // The thirds use integer division: H = 1000 gives 1000, 666 and 333.
        final float y0 = screenHeight;
        final float y1 = 2 * (screenHeight) / 3;
        final float y2 = (screenHeight) / 3;

        ObjectAnimator a0 = ObjectAnimator.ofFloat(view, "translationX", screenWidth, -SIZE);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "translationY", y0, y1);
        AnimatorSet s0 = new AnimatorSet();
        s0.playTogether(a0, a1);

        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "translationX", -SIZE, -SIZE / 2 + screenWidth);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(view, "translationY", y1, y2);
        AnimatorSet s1 = new AnimatorSet();
        s1.playTogether(a2, a3);
        // Rotation 180 mirrors the view only while it moves left to right and is cleared when that
        // leg ends.
        s1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setRotationY(0);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setRotationY(180);
            }
        });

        ObjectAnimator a4 = ObjectAnimator.ofFloat(view, "translationX", -SIZE / 2 + screenWidth, -SIZE);
        ObjectAnimator a5 = ObjectAnimator.ofFloat(view, "translationY", y2, 0);
        AnimatorSet ss = new AnimatorSet();
        ss.playTogether(a4, a5);


        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = view.getTranslationY();
                float h = ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin + y;

                // Larger low on screen: with topMargin 0, s is 3.5 at the bottom (h = H), about
                // 1.97 at one third and 1.2 at the top.
                float s = h / screenHeight * 2.3f + 1.2f;
                view.setScaleX(s);
                view.setScaleY(s);
            }
        };
        a1.addUpdateListener(listener);
        a3.addUpdateListener(listener);
        a5.addUpdateListener(listener);
        // Total run is three legs: 3 s for tier above 11, 6 s otherwise.
        getAnimatorSet().setDuration(segmentDuration).playSequentially(s0, s1, ss);
    }
}
