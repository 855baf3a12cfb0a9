/*
 * Receives a single float value whenever it changes.
 */
package com.melrovo.kgamebox.callback;

public interface FloatListener {

    void onFloatChanged(float f);

}
