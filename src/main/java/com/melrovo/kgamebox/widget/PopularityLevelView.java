package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Badge with a user's popularity level, for example "Lv.3"; level 0 shows "Lv.0" until the real
 * level is known.
 */
public class PopularityLevelView extends TextView {

    public PopularityLevelView(Context context) {
        this(context, null);
    }

    public PopularityLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Starts at level 0, so the badge is never blank.
        setPopularityLevel(0);
    }

    public void setPopularityLevel(int level) {
        // Negative levels clamp to 0: a level of -2 shows "Lv.0".
        setText("Lv." + Math.max(0, level));
    }
}
