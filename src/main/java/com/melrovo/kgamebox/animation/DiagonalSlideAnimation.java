/*
 * Sends a view from just off the right edge to past the left edge while it rises from a random
 * height in the lower half to one in the upper half. An update listener on the Y animator rescales
 * the view on each step by its vertical position and tier. Both animators run together in the
 * parent's set with a 6000 ms duration.
 */
package com.melrovo.kgamebox.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

import java.util.Random;

class DiagonalSlideAnimation extends AbstractGiftAnimator {

    private static final long DURATION = 6000;

    private static final float SCALE_BASE = 2;

    private static Random random;

    private static int screenWidth;

    private static int screenHeight;

    private final int tier;

    /**
     * Random and the screen size are static, so every new instance overwrites them for all
     * instances; only tier is kept per instance.
     */
    DiagonalSlideAnimation(GiftAnimatorView.GiftItem item) {
        super(item);

        random = new Random();
        screenWidth = item.getMetrics().widthPixels;
        screenHeight = item.getMetrics().heightPixels;
        tier = item.tier;
    }

    @Override
    protected void animate(final View view, Number... args) {

        // screenHeight − SIZE must be positive for nextInt. Through integer division, y0 falls
        // from (H−SIZE)/2 up toward H−SIZE and y1 from 0 up toward (H−SIZE)/2.
        final float y0 = random.nextInt(screenHeight - SIZE) / 2 + (screenHeight - SIZE) / 2;
        final float y1 = random.nextInt(screenHeight - SIZE) / 2;

        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "translationX", screenWidth + SIZE * 0.5f, -SIZE * 3 / 2f);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(view, "translationY", y0, y1);
        a3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = view.getTranslationY();
                float h = ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin + y;

                // Scale grows with the top position h: with H = 2000 and h = 1000, s = 1.5, then
                // ÷1.5 for tier up to 10 and ×2 gives 2.0, or ÷2 for tier above 10 and ×2 gives
                // 1.5.
                float s = 0.5f + 2 * h / screenHeight;
                s = s / (tier > 10 ? 2 : 1.5f);
                s *= SCALE_BASE;
                view.setScaleX(s);
                view.setScaleY(s);
            }
        });

        getAnimatorSet().setDuration(DURATION).playTogether(a2, a3);
    }
}
