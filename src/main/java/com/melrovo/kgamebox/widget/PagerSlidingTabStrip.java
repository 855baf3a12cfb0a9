package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip over the input bar's face pager; it behaves as the page tab indicator.
 */
public class PagerSlidingTabStrip extends MyTabPageIndicator {

    /**
     * Both constructors only pass through; tabs, paging and selection all come from
     * MyTabPageIndicator.
     */
    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
