/*
 * Sweeps a gift across the screen three times in a zigzag: left to right down to a third of the
 * height, right to left down to two thirds, and left to right to the bottom. Each leg lasts one
 * second above level 11 and two seconds otherwise, so a run takes three or six seconds. The gift
 * is mirrored on the rightward legs and grows with its distance down the screen.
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

class ZigZagFlipAnimator extends AbstractGiftAnimator {
    public static final long LONG_DURATION = 2 * 1000;
    //level 大于11 时使用较短的时长
    public static final long SHORT_DURATION = 1 * 1000;

    /**
     * Static, so the value set by the most recently constructed instance is the one every
     * instance's animate uses.
     */
    public static long duration2;
    private static int screenWidth;
    private static int screenHeight;

    ZigZagFlipAnimator(GiftAnimatorView.GiftItem gift) {
        super(gift);
        screenWidth = gift.getMetrics().widthPixels;
        screenHeight = gift.getMetrics().heightPixels;
        if (gift.level > 11) {
            duration2 = SHORT_DURATION;
        } else {
            duration2 = LONG_DURATION;
        }
    }

    @Override
    protected void animate(final View view, Number... params) {

        // The division is done on integers before conversion, so with height 1920 the boundaries
        // are 640, 1280 and 1920.
        float seg0 = screenHeight / 3;
        float seg1 = screenHeight * 2 / 3;
        float seg2 = screenHeight;

        // Mirrors the view at the start of each rightward leg and clears the mirroring at its end,
        // so the leftward middle leg shows the view unmirrored.
        final AnimatorListenerAdapter flipListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setRotationY(180);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setRotationY(0);
            }
        };

        ObjectAnimator anim0 = ObjectAnimator.ofFloat(view, "translationX", -this.params.size, screenWidth);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "translationY", 0, seg0);
        AnimatorSet animSet0 = new AnimatorSet();
        animSet0.playTogether(anim0, anim1);
        animSet0.addListener(flipListener);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "translationX", screenWidth - this.params.size/2, -this.params.size);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "translationY", seg0, seg1);
        AnimatorSet animSet1 = new AnimatorSet();
        animSet1.playTogether(anim2, anim3);

        ObjectAnimator anim4 = ObjectAnimator.ofFloat(view, "translationX", -this.params.size, screenWidth - this.params.size/2);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(view, "translationY", seg1, seg2);
        AnimatorSet animSet2 = new AnimatorSet();
        animSet2.playTogether(anim4, anim5);
        animSet2.addListener(flipListener);

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = view.getTranslationY();
                float heightMargin = ((FrameLayout.LayoutParams)view.getLayoutParams()).topMargin;
                // Scale is 1.2 at the top and 3.5 when topMargin + y reaches the screen height. At
                // y 960 on a 1920 screen it is 1.2 + 1.15 = 2.35.
                float scale = 1.2f + ((heightMargin + y) / screenHeight) * 2.3f;
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        };
        anim1.addUpdateListener(updateListener);
        anim3.addUpdateListener(updateListener);
        anim5.addUpdateListener(updateListener);

        // The duration set here applies to each of the three child sets, not to the whole
        // sequence.
        getAnimatorSet().setDuration(duration2).playSequentially(animSet0, animSet1, animSet2);
    }
}
