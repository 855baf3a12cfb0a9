/*
 * Builds an eight-second move from off the left edge towards the bottom right, growing the view as
 * it falls. It reads height, width and size from params 0, 1 and 4. The gift is tilted to a fixed
 * 135 degrees when several are sent, or to an angle derived from the path slope for a single gift.
 */
package com.melrovo.kgamebox.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

import java.util.Random;

/**
 * The animation where the gift animation goes from top left to bottom-right in a straight line.
 * When there are multiple gifts, each gift starts at a random vertical position.
 */
class DiagonalAnimator extends AbstractGiftAnimator {

    private final static long DURATION = 8*1000;

    private final static float SCALE_FACTOR    = 1.5f;

    private static Random random = new Random();

    DiagonalAnimator(GiftAnimatorView.GiftItem gift) {
        super(gift);
    }

    @Override
    protected void animate(final View view, Number... params) {
        final int height = params[0].intValue();
        final int width = params[1].intValue();

        final int size  = params[4].intValue();
        final FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // 左侧距离，让view的边缘位于屏幕之外
        lParams.leftMargin = -size;
        float toY = height + size*0.5f;
        float toX = width + size*(0.5f);

//        礼物的数量
        if (this.params.count > 1) {
            // random y-offset for simultaneous gift animation
            lParams.topMargin = random.nextInt(height - width);
            view.setRotation(135);
        } else {
            lParams.topMargin = 0;
            // With toY equal to toX the arctangent is π/4, so the rotation is 180 - 22.5 = 157.5
            // degrees.
            view.setRotation((float) (180 - Math.atan(toY / toX) / Math.PI * 90));
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", 0, toY);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Scale starts at 1.0 and reaches 2.5 once the view has moved down by height -
                // size. It keeps growing past that up to toY.
                float scale = value / (height - size) * SCALE_FACTOR + 1.0f;
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "translationX", 0, toX);
        // Both axes start at 0 and share one duration and fraction, so the view stays on the
        // straight line throughout.
        getAnimatorSet().setDuration(DURATION).playTogether(anim2, anim);
    }

}
