/*
 * Flies a view between two points from args while it pops in scale and fades out at the end, all
 * over 4000 ms.
 */
package com.melrovo.kgamebox.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

class ScaleFlyAnimation extends AbstractGiftAnimator {

    private static final long DURATION = 4000L;

    ScaleFlyAnimation(GiftAnimatorView.GiftItem item) {
        super(item);
    }

    @Override
    protected void animate(View view, Number... args) {
        // Reads args[0] and args[1] as the start and args[8] and args[9] as the end, so at least
        // ten args are needed; the ones between are not read.
        float startX = args[0].floatValue();
        float startY = args[1].floatValue();
        float endX = args[8].floatValue();
        float endY = args[9].floatValue();

        // Scale rises from 0.5 to 1.5 by half time, then settles to 1.
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.5f, 1f);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.5f, 1f);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY", startY, endY);


        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(scaleXIn, scaleYIn, animator1, animator2);

        // Opaque for the first two thirds of the run, then fades to 0 over the last third, about
        // 1333 ms.
        ObjectAnimator f1 = ObjectAnimator.ofFloat(view, "alpha", 1f, 1f, 1f, 0f);

        getAnimatorSet().setDuration(DURATION).playTogether(set1, f1);
    }
}
