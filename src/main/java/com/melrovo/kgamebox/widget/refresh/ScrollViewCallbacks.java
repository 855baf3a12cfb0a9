/*
 * Callbacks a scrolling view reports to: each change in scroll position, and the start and end of
 * a touch gesture.
 */
package com.melrovo.kgamebox.widget.refresh;

public interface ScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollDirection scrollDirection);
}
