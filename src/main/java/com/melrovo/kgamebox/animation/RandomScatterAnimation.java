/*
 * Fades a view in and out, either centered at triple scale or at a random screen position,
 * depending on mode. The constructor records the screen size and creates one shared Random.
 * animate hides the view first, then sets its layout and plays a single keyframed alpha animator
 * in the parent's set.
 */
package com.melrovo.kgamebox.animation;

import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.widget.GiftAnimatorView;

import java.util.Random;

class RandomScatterAnimation extends AbstractGiftAnimator {

    private static final long FADE_DURATION = 8000L;

    private static final long ENTER_DURATION = 8000L;

    private static int screenWidth;

    private static int screenHeight;

    private static Random random;

    private static final float MAX_SCALE = 3;

    private int mode;

    private float angle;

    /**
     * mode 0 picks the centered variant; any other value picks the random position.
     */
    RandomScatterAnimation(GiftAnimatorView.GiftItem item, int mode) {
        super(item);

        this.mode = mode;
        screenWidth = item.getMetrics().widthPixels;
        screenHeight = item.getMetrics().heightPixels;
        if (random == null) {
            random = new Random();
        }
        angle = random.nextInt(361);
    }

    @Override
    protected void animate(final View view, Number... args) {
        // Starts at alpha 0 so the view stays hidden until the alpha animator begins.
        view.setAlpha(0);
        if (mode == 0) {
            ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.CENTER;

            view.setScaleX(MAX_SCALE);
            view.setScaleY(MAX_SCALE);
            // Eight keyframes make seven steps of 8000/7 ≈ 1143 ms: full alpha by about 1.1 s,
            // held to 2.3 s, 0.5 at 3.4 s, 0 at 4.6 s, then invisible for the rest.
            ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 1f, 0.5f, 0f, 0f, 0f, 0f);

            a1.setDuration(ENTER_DURATION);
            getAnimatorSet().playTogether(a1);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            // Margins fall in [−SIZE/2, width + SIZE/2), so the view may sit partly off screen.
            lp.leftMargin = random.nextInt(screenWidth + SIZE) - SIZE / 2;
            lp.topMargin = random.nextInt(screenHeight + SIZE) - SIZE / 2;
            // Invisible until 2/7 (about 2.3 s), fully shown from 3/7 to 5/7 (3.4 s to 5.7 s), and
            // gone by 6/7 (6.9 s).
            ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "alpha", 0f, 0f, 0f, 1f, 1f, 1f, 0f, 0f);
            a1.setDuration(FADE_DURATION);
            getAnimatorSet().playTogether(a1);
        }
    }
}
