/*
 * A Button that gives each touch event to a PressAnimationHandler built on this view, then lets
 * Button process the event as usual.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.melrovo.kgamebox.widget.feedback.PressAnimationHandler;
import com.melrovo.kgamebox.widget.refresh.TouchEventHandler;

/**
 * 点击之后有动画效果的Button
 */
public class AnimationButton extends Button {

    private TouchEventHandler touchAnimator = new PressAnimationHandler(this);

    public AnimationButton(Context context) {
        this(context, null);
    }

    public AnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any result from the handler is not used, so the value returned below, and with it click
        // and press handling, is always Button's own.
        touchAnimator.handleTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
