/*
 * Extends GridView so that a finger lifted over a spot with no item calls a listener, which may
 * take the touch; every other touch goes to the normal grid handling.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView that also reports a tap on its blank area, where no item lies.
 */
public class GridViewWithClick extends GridView {

    public interface OnTouchBlankPositionListener {
        /**
         * Returns true when the tap was handled.
         */
        boolean onTouchBlankPosition();
    }

    private OnTouchBlankPositionListener blankListener;

    public GridViewWithClick(Context context) {
        super(context);
    }

    public GridViewWithClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        blankListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked and the listener is asked last, so it runs only for a lift
        // over blank space; if it returns false the grid handles the event as usual.
        if (blankListener != null && event.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION
                && blankListener.onTouchBlankPosition()) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
