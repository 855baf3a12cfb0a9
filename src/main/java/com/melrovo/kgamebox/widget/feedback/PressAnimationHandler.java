/*
 * Gives a view a springy press effect from raw touch events. On ACTION_DOWN it shrinks the view to
 * 92% over 200 ms. On ACTION_UP it bounces the view through 108% and 93% and settles at full size.
 * The pressed flag pairs each shrink with at most one release, so repeated downs or stray ups
 * start no extra animations. Any other action, such as ACTION_CANCEL, passes through the switch
 * and changes nothing.
 */
package com.melrovo.kgamebox.widget.feedback;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.melrovo.kgamebox.widget.refresh.TouchEventHandler;

/**
 * 为View点击提供动画反馈的处理器
 */
public class PressAnimationHandler implements TouchEventHandler {

    private View view;

    private boolean pressed;

    public PressAnimationHandler(View view) {
        this.view = view;
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!pressed) {
                    AnimatorSet set = new AnimatorSet();
                    // Starting from the view's current scale rather than from 1 avoids a visible
                    // jump if a previous animation left the view at another size.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
                            view.getScaleX(), 0.92f).setDuration(200);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
                            view.getScaleY(), 0.92f).setDuration(200);
                    // The set's duration overrides each child's own duration; both are 200 ms
                    // here, so nothing changes.
                    set.setDuration(200).playTogether(scaleX, scaleY);
                    set.start();
                    pressed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    AnimatorSet set = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
                            view.getScaleX(), 1.08f, 0.93f, 1.00f).setDuration(200);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
                            view.getScaleY(), 1.08f, 0.93f, 1.00f).setDuration(200);
                    set.setDuration(200).playTogether(scaleX, scaleY);
                    set.start();
                    pressed = false;
                }
                break;
        }
    }
}
