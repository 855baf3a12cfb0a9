package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that animated views are added to; FrameConfig tells an animator the size of each view and
 * how many copies play at once.
 */
public class AnimatorView extends FrameLayout {

    /**
     * GiftItem extends this; it keeps count at least 1 and sets size from 80dp at the screen
     * density.
     */
    public static class FrameConfig {
        // Edge of one animated view, in pixels.
        public int size;
        // Copies played together.
        public int count = 1;
    }

    public AnimatorView(Context context) {
        super(context);
    }

    public AnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
