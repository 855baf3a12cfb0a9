/*
 * An ImageButton that gives each touch event to a PressAnimationHandler built on this view, then
 * lets ImageButton handle it unchanged.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.melrovo.kgamebox.widget.feedback.PressAnimationHandler;
import com.melrovo.kgamebox.widget.refresh.TouchEventHandler;

/**
 * 点击之后有动画效果的Button
 */
public class AnimationImageButton extends ImageButton {

    private TouchEventHandler touchAnimator = new PressAnimationHandler(this);

    public AnimationImageButton(Context context) {
        this(context, null);
    }

    public AnimationImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The handler sees every action, including down, move and up, but any result from it is
        // not used; the return value comes only from ImageButton.
        touchAnimator.handleTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
