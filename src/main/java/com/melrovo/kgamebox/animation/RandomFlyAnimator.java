/*
 * Flies a gift view from a random point on the bottom edge to a random point in the upper half of
 * the screen, spinning and shrinking from 3x to 0.8x while fading in over four seconds, then fades
 * it out over one second. Screen size and gift size live in static fields that each constructor
 * overwrites, so every instance uses the values of the most recently constructed one.
 */
package com.melrovo.kgamebox.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

import java.util.Random;

class RandomFlyAnimator extends AbstractGiftAnimator {

    private static final long LONG_DURATION = 4000L;
    private static final long SHORT_DURATION = 1000L;

    private static int screenWidth;
    private static int screenHeight;
    private static int giftSize;

    private static final int DEFAULT_LIMIT = 3;
    private static Random random = new Random();


    RandomFlyAnimator(GiftAnimatorView.GiftItem params) {
        super(params);
        DisplayMetrics metrics = params.getMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        giftSize = params.size;
    }


    @Override
    protected void animate(View view, Number... numbers) {
        // The view spins between 1080 and 1799 degrees, which is three to almost five turns.
        ObjectAnimator rotator = ObjectAnimator.ofFloat(view, "rotation", 0,
                random.nextInt(720) + 1080);

        //随机的初始点（底部的一个位置）
        float startX = random.nextInt(screenWidth);
        float startY = screenHeight;

        //随机的终点（屏幕上半部分的随机一点）
        float endX = random.nextInt(screenWidth - giftSize);
        // Integer halving keeps the end point in the top half: height 1920 and size 200 give 0 to
        // 859. Both screen dimensions must exceed the gift size, or nextInt throws.
        float endY = random.nextInt(screenHeight - giftSize) / 2;

        ObjectAnimator translatorX = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator translatorY = ObjectAnimator.ofFloat(view, "translationY", startY, endY);

        //先生成大一点，动画过程中缩小到0.8倍
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 3, 0.8f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 3, 0.8f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(LONG_DURATION);
        animatorSet.playTogether(rotator, translatorX, translatorY, scaleX, scaleY);

        //为了实现四秒后消失的效果
        ObjectAnimator alphaEnter = ObjectAnimator.ofFloat(view, "alpha", 0, 1f, 1f, 1f);
        // Four evenly spaced keyframes reach full opacity a third of the way in (about 1.3 s) and
        // then hold it.
        alphaEnter.setDuration(LONG_DURATION);

        ObjectAnimator alphaExit = ObjectAnimator.ofFloat(view, "alpha", 1f, 0);
        alphaExit.setDuration(SHORT_DURATION);


        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorSet, alphaEnter);
        // Movement and fade-in both last four seconds, then the one-second fade-out follows, for
        // five seconds in total.
        getAnimatorSet().playSequentially(set, alphaExit);
    }
}
