/*
 * Direction passed to ScrollViewCallbacks.onUpOrCancelMotionEvent when a touch gesture ends.
 */
package com.melrovo.kgamebox.widget.refresh;

public enum ScrollDirection {
    STOP,
    UP,
    DOWN
}
