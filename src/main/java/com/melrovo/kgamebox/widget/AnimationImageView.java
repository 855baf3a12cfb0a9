/*
 * An ImageView that hands each touch event to a PressAnimationHandler while the view is enabled,
 * then lets the normal ImageView touch handling run.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.melrovo.kgamebox.widget.refresh.TouchEventHandler;
import com.melrovo.kgamebox.widget.feedback.PressAnimationHandler;

public class AnimationImageView extends ImageView {

    private TouchEventHandler touchHandler;

    public AnimationImageView(Context context) {
        this(context, null);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchHandler = new PressAnimationHandler(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isEnabled()) {
            touchHandler.handleTouchEvent(event);
        }

        // The handler's own result is ignored, so whether the event is consumed depends only on
        // the standard ImageView handling.
        return super.onTouchEvent(event);
    }
}
