/*
 * Gallery that takes over mostly horizontal drags from its children and moves exactly one item per
 * fling, by turning the fling direction into a left or right D-pad key press.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SwipeGallery extends Gallery {
    private float mDownX;
    private float mDownY;

    public SwipeGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeGallery(Context context) {
        super(context);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean   flag = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
            // ACTION_DOWN falls through to here, so Gallery's own touch handling sees the down
            // event and can scroll once later moves are intercepted.
            default:
                super.onTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                // intercept moves that are mostly horizontal
                if (Math.abs(ev.getY() - mDownY) * 2 < Math.abs(ev.getX() - mDownX)) {
                    // E.g. dx = 30 and dy = 10 gives 20 < 30 and intercepts; dy = 20 gives 40 and
                    // does not.
                    flag = true;
                }
                break;
        }
        return flag;
    }

    // a fling moves by a single item
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (e2.getX() > e1.getX()) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        } else {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }

        return false;
    }

}
