/*
 * Receives the new index whenever a position changes.
 */
package com.melrovo.kgamebox.callback;

public interface PositionListener {

    void onPositionChanged(int index);
}
