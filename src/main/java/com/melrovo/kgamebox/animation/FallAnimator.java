/*
 * Drops a gift from just above the top edge to the bottom of the screen while it drifts between
 * two random x positions, turns to a random angle and fades at the end. The duration is fixed in
 * the constructor: five seconds for dynamic effect 23, three otherwise.
 */
package com.melrovo.kgamebox.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

import java.util.Random;

/**
 * 下落动画
 */
class FallAnimator extends AbstractGiftAnimator {

    //非长动画时间
    private final static long SHORT_DURATION = 3 * 1000;
    private final static long LONG_DURATION = 5 * 1000;


    private static Random random = new Random();

    FallAnimator(GiftAnimatorView.GiftItem gift) {
        super(gift);
        duration = SHORT_DURATION;
        if (gift.getPresent().getPresentDynamicEffect() == 23) {
            duration = LONG_DURATION;
        }
    }

    @Override
    protected void animate(View view, Number... params) {
        int startWidth = params[0].intValue();
        // params[0] is the horizontal range, and nextInt needs it to be positive.
        float fromX = random.nextInt(startWidth);
        float toX = random.nextInt(startWidth);
        float fromY = -view.getHeight();
        float toY = view.getContext().getResources().getDisplayMetrics().heightPixels;
        Random random = new Random();
        int rotate = random.nextInt(361);
        ObjectAnimator anim0 = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        // Opaque for the first two thirds, then fades out over the last third.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "alpha", 1, 1, 1, 0);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "rotation", rotate);
        getAnimatorSet().setDuration(duration).playTogether(anim0, anim1, anim2, anim3);
    }
}
