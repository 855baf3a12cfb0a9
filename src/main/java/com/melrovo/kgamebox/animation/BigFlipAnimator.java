/*
 * Flies a mirrored gift from off the left edge to past the right edge over six seconds, drifting
 * from a random height in the upper half of the free space to one in the lower half. Its scale
 * grows with the view's distance down the screen. The scale is tripled overall and damped more for
 * levels above 10.
 */
package com.melrovo.kgamebox.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

import java.util.Random;

class BigFlipAnimator extends AbstractGiftAnimator {

    private final static long DURATION = 6 * 1000;

    // screen width & height
    private static int screenWidth;
    private static int screenHeight;
    private final static float SCALE_FACTOR    = 3;    // the end-position would be 3 times bigger with a gradual process
    //    等级
    private final int level;
    private static Random random;

    BigFlipAnimator(GiftAnimatorView.GiftItem gift) {
        super(gift);
        random = new Random();
        screenWidth = gift.getMetrics().widthPixels;
        screenHeight = gift.getMetrics().heightPixels;
        level = gift.level;
    }

    @Override
    protected void animate(final View view, Number... params) {
        // With screenHeight 1920 and size 240 the free span is 1680, so fromY falls in [0, 840)
        // and toY in [840, 1680). nextInt needs a positive span, so the screen must be taller than
        // size.
        float fromY = random.nextInt(screenHeight - this.params.size)/2;
        float toY = random.nextInt(screenHeight - this.params.size)/2 + (screenHeight - this.params.size)/2;

        view.setRotationY(180);

        ObjectAnimator anim0 = ObjectAnimator.ofFloat(view, "translationX", -this.params.size * 4f / 2, screenWidth + 1.0f * this.params.size);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = view.getTranslationY();
                float heightMargin = ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin;
                // Example: topMargin 0 and y 960 on a 1920 screen give 0.5 + 0.5 * 2 = 1.5. For
                // level 10 or less this is divided by 1.5 to 1.0, then tripled to a final scale of
                // 3.0.
                float scale = 0.5f + ((heightMargin + y) / screenHeight) * 2f;
                scale = scale / (level > 10 ? 2 : 1.5f);
                view.setScaleX(SCALE_FACTOR*scale);
                view.setScaleY(SCALE_FACTOR*scale);
            }
        });
        getAnimatorSet().setDuration(DURATION).playTogether(anim0, anim1);
    }
}
