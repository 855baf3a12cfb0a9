package com.g.a.d;

/**
 * Callback interface with a single event method.
 */
public interface Callback {

    /**
     * The callback method that is invoked.
     */
    void onDone();
}
