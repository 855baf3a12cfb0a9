/*
 * Spins a gift three to five turns while it grows from nothing to three times its size and flies
 * to a random point in the lower half, then fades it out. The fly-and-spin set runs for four
 * seconds and the fade for one second after it, five seconds in all.
 */
package com.melrovo.kgamebox.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

import java.util.Random;

class SpinAnimator extends AbstractGiftAnimator {
    private final static long DURATION = 4000;
    private final static long FADE_DURATION = 1000;
    private final static int UNUSED_COUNT = 3;
    //    屏幕所需要的参数
    private static int screenWidth;
    private static int screenHeight;
    private static int size;
    private static Random random = new Random();

    SpinAnimator(GiftAnimatorView.GiftItem gift) {
        super(gift);
        DisplayMetrics metrics = gift.getMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        size = gift.size;
    }

    @Override
    protected void animate(View view, Number... params) {
        // The end angle is 1080 to 1799 degrees, that is three to just under five turns.
        ObjectAnimator spinAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, random.nextInt(720) + 1080);

        float fromX = random.nextInt(screenWidth);
        float toX = (float) random.nextInt(screenWidth - size);
        // Lands in the lower half of the free height; with screen height 1920 and size 240, toY
        // falls in [840, 1680).
        float toY = (float) (random.nextInt(screenHeight - size)/2 + (screenHeight - size)/2);
        ObjectAnimator flyAnimatorX = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        ObjectAnimator flyAnimatorY = ObjectAnimator.ofFloat(view, "translationY", 0, toY);

        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 0 , 3);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 0, 3);

        AnimatorSet flyAndSpin = new AnimatorSet();
        flyAndSpin.setDuration(DURATION);
        flyAndSpin.playTogether(spinAnimator, flyAnimatorX, flyAnimatorY, scaleAnimatorX, scaleAnimatorY);

        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 1,0);
        fadeAnimator.setDuration(FADE_DURATION);

        // Sequential play needs no overall duration here, since each part carries its own.
        getAnimatorSet().playSequentially(flyAndSpin, fadeAnimator);
    }
}
