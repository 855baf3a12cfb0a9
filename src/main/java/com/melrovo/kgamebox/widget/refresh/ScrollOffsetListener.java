/*
 * Callback that receives the current offset value whenever it changes.
 */
package com.melrovo.kgamebox.widget.refresh;

public interface ScrollOffsetListener {

    void onOffsetChanged(final int currentOffset);
}
