/*
 * Player event listener covering amplitude, start, stop, cancel, finish and release events.
 */
package com.melrovo.kgamebox.callback;

public interface PlayerListener {

    /**
     * Integer state constants 0 to 9, available to pass to onStateChanged.
     */
    int STATE_0 = 0;
    int STATE_1 = 1;
    int STATE_2 = 2;
    int STATE_3 = 3;
    int STATE_4 = 4;
    int STATE_5 = 5;
    int STATE_6 = 6;
    int STATE_7 = 7;
    int STATE_8 = 8;
    int STATE_9 = 9;

    void onAmplitude(double max);
    void onStart();
    void onStop();
    void onCancel();
    void onStateChanged(int state);
    void onFinish();
    void onRelease();


}
