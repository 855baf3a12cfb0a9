/*
 * Signal payload holding a single roar flag, which stays false until setRoar is called.
 */
package com.melrovo.kgamebox.model.langrenmodel;

/**
 * 熊是否咆哮
 */

public class BearRoar extends BaseLangRenSignal {

    private boolean roar;

    public boolean isRoar() {
        return roar;
    }

    public void setRoar(boolean roar) {
        this.roar = roar;
    }
}
