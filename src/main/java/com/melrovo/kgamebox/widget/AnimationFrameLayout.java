/*
 * A FrameLayout that gives each touch event to a PressAnimationHandler built on this view before
 * FrameLayout's normal touch handling.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.widget.feedback.PressAnimationHandler;
import com.melrovo.kgamebox.widget.refresh.TouchEventHandler;

/**
 * 点击之后有动画效果的FrameLayout
 */
public class AnimationFrameLayout extends FrameLayout {

    private TouchEventHandler touchAnimator = new PressAnimationHandler(this);

    public AnimationFrameLayout(Context context) {
        this(context, null);
    }

    public AnimationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The handler runs first and any result it gives is not used, so whether the event is
        // consumed depends only on FrameLayout, for example on whether the view is clickable.
        touchAnimator.handleTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
