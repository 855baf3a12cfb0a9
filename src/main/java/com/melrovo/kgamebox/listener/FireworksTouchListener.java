package com.melrovo.kgamebox.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback of the fireworks button: the button shrinks while pressed and springs back on
 * release. The touch is not consumed, so the button's click still fires.
 */
public class FireworksTouchListener implements View.OnTouchListener {
    private static final float PRESSED_SCALE = 0.9f;

    /**
     * The view that scales is target, which need not be the view the touch arrived on.
     */
    private final View target;

    public FireworksTouchListener(View target) {
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action keeps the pointer-index bits of multi-touch events from hiding a down
        // or up.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                target.setScaleX(PRESSED_SCALE);
                target.setScaleY(PRESSED_SCALE);
                break;
            case MotionEvent.ACTION_UP:
            // A cancel also restores full size, for example when a parent takes over the gesture
            // in mid-press.
            case MotionEvent.ACTION_CANCEL:
                target.setScaleX(1f);
                target.setScaleY(1f);
                break;
        }
        return false;
    }
}
