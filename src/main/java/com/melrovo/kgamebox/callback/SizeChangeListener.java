/*
 * Receives a new width and height when a size changes.
 */
package com.melrovo.kgamebox.callback;

public interface SizeChangeListener {

    void onSizeChanged(int w,int h);

}
