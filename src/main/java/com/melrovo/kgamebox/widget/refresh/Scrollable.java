package com.melrovo.kgamebox.widget.refresh;

import android.view.ViewGroup;

/**
 * A scrollable view that reports its scrolling to {@link ScrollViewCallbacks}.
 */
public interface Scrollable {

    /**
     * Scrolls the content so that yOffset becomes the current vertical scroll position.
     */
    void scrollVerticallyTo(final int yOffset);

    int getCurrentScrollY();

    void setScrollViewCallbacks(final ScrollViewCallbacks listener);

    /**
     * Parent view group that may take over touch events during scrolling.
     */
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
