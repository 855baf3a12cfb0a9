/*
 * Contract for objects that react to a view's raw MotionEvents, as PressAnimationHandler does.
 */
package com.melrovo.kgamebox.widget.refresh;

import android.view.MotionEvent;

public interface TouchEventHandler {

    void handleTouchEvent(MotionEvent event);

}
