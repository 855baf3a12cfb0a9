/*
 * Receives show and hide events.
 */
package com.melrovo.kgamebox.callback;

public interface VisibilityListener {

    void onShow();

    void onHide();

}
