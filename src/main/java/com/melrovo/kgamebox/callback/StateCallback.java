/*
 * Reports entering and leaving integer states, and a reset.
 */
package com.melrovo.kgamebox.callback;

public interface StateCallback {

    void onStateEnter(int state);

    void onStateExit(int state);

    void onReset();
}
