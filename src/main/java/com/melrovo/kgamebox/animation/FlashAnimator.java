/*
 * Shows a gift by fading it in and out over eight seconds without moving it. In mode 0 it sits in
 * the centre at five times its size and shows early; otherwise it is placed at a random margin and
 * shows later. Both branches need a FrameLayout parent; with any other parent they only log an
 * error, and the set stays empty.
 */
package com.melrovo.kgamebox.animation;

import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.widget.GiftAnimatorView;

import java.util.Random;

class FlashAnimator extends AbstractGiftAnimator {

    private final static long DURATION = 8 * 1000;
    private final static long HOLD_DURATION = 8 * 1000;
    //	屏幕的宽高
    private static int screenWidth;
    private static int screenHeight;
    //	          起始位置放大倍数
    private final static float SCALE_START = 5;
    //    随机数对象
    private static Random random = new Random();

    private int mode;

    FlashAnimator(GiftAnimatorView.GiftItem gift, int mode) {
        super(gift);
        this.mode = mode;
        screenWidth = gift.getMetrics().widthPixels;
        screenHeight = gift.getMetrics().heightPixels;
    }

    @Override
    protected void animate(View view, Number... params) {
        // Keeps the view transparent until the alpha animator first updates, including during any
        // start delay.
        view.setAlpha(0);
//              mode为0时放在正中央直接播放
        if (mode == 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                view.setScaleX(SCALE_START);
                view.setScaleY(SCALE_START);
                // Eight keyframes split the time into sevenths of about 1143 ms. The gift is fully
                // visible from about 1.1 s to 2.3 s, at half by 3.4 s, and gone from 4.6 s to the
                // end.
                ObjectAnimator anim0 = ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 0.5f, 0, 0, 0, 0);
                anim0.setDuration(DURATION);
                getAnimatorSet().playTogether(anim0);
            } else {
                ActivityStack.log('e', TAG, "该动画的父布局必须为FrameLayout");
            }
        } else {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The margins fall in [-size/2, screen + size/2), so the gift may sit partly off any
            // edge.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).leftMargin = random.nextInt(screenWidth + this.params.size) - this.params.size / 2;
                ((FrameLayout.LayoutParams) layoutParams).topMargin = (random.nextInt(screenHeight + this.params.size)) - this.params.size / 2;
                // Fades in between about 2.3 s and 3.4 s, holds until 5.7 s and is gone by 6.9 s.
                ObjectAnimator anim0 = ObjectAnimator.ofFloat(view, "alpha", 0, 0, 0, 1, 1, 1, 0, 0);
                anim0.setDuration(DURATION);
                getAnimatorSet().playTogether(anim0);
            } else {
                ActivityStack.log('e', TAG, "该动画的父布局必须为FrameLayout");
            }
        }
    }
}
