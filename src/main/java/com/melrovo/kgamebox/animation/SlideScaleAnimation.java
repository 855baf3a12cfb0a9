/*
 * Moves a view from the right edge to just past the left while it rises from a random lower-half
 * height to a random upper-half height. An update listener on the Y animator rescales the view by
 * its vertical position and tier. Both run together over 6000 ms.
 */
package com.melrovo.kgamebox.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

import java.util.Random;

class SlideScaleAnimation extends AbstractGiftAnimator {

    private static final long DURATION = 6000;

    private static Random random = new Random();

    private static int screenHeight, screenWidth;

    /**
     * Static, so every instance uses the tier of the most recently constructed one.
     */
    private static int tier;

    SlideScaleAnimation(GiftAnimatorView.GiftItem item) {
        super(item);
        screenWidth = item.getMetrics().widthPixels;
        screenHeight = item.getMetrics().heightPixels;
        tier = item.tier;
    }

    @Override
    protected void animate(final View view, Number... args) {

        // H must exceed SIZE for nextInt; y0 lies in the lower half of 0..H−SIZE and y1 in the
        // upper half.
        final float y0 = random.nextInt(screenHeight - SIZE) / 2 + (screenHeight - SIZE) / 2;
        final float y1 = random.nextInt(screenHeight - SIZE) / 2;
        ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "translationX", screenWidth, -SIZE);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "translationY", y0, y1);
        a2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = view.getTranslationY();
                float h = ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin + y;
                // Divisor by tier: 1.5 above 10, 1 from 4 to 10, 0.8 at 3 or less. With h = H/2
                // the base s is 1.5, giving 1.0, 1.5 and 1.875 in turn.
                float factor = tier> 10 ? 1.5f : tier > 3 ? 1 : 0.8f;
                float s = 0.5f + 2 * h / screenHeight;
                s = s/factor;
                view.setScaleX(s);
                view.setScaleY(s);
            }
        });

        getAnimatorSet().setDuration(DURATION).playTogether(a1, a2);
    }
}
