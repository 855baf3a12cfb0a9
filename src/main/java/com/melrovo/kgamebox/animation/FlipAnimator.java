/*
 * Carries a mirrored gift from one size left of the screen to the right edge over six seconds. It
 * drifts from a random height in the upper half of the free space to one in the lower half, and
 * its scale grows as it moves down.
 */
package com.melrovo.kgamebox.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

import java.util.Random;

class FlipAnimator extends AbstractGiftAnimator {

    private static int screenWidth;
    private static int screenHeight;

    private final static long DURATION = 6 * 1000;
    private static int level;
    private static Random random = new Random();

    FlipAnimator(GiftAnimatorView.GiftItem gift) {
        super(gift);
        screenWidth = gift.getMetrics().widthPixels;
        screenHeight = gift.getMetrics().heightPixels;
        level = gift.level;
    }

    @Override
    protected void animate(final View view, Number... params) {
        // nextInt needs screenHeight greater than size. The integer halving keeps fromY below half
        // of the free span.
        float fromY = random.nextInt(screenHeight - this.params.size) / 2;
        float toY = random.nextInt(screenHeight - this.params.size) / 2 + (screenHeight - this.params.size) / 2;
        view.setRotationY(180);

        ObjectAnimator anim0 = ObjectAnimator.ofFloat(view, "translationX", -this.params.size, screenWidth);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = view.getTranslationY();
                float heightMargin = ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin;
                // Example: topMargin 0 and y 960 on a 1920 screen give 0.5 + 0.5 * 2 = 1.5, which
                // is reduced to 1.0 above level 10.
                float scale = 0.5f + ((heightMargin + y) / screenHeight) *  2f;
                if (level > 10) scale = scale / 1.5f;
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        getAnimatorSet().setDuration(DURATION).playTogether(anim0, anim1);
    }
}
