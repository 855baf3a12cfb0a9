/*
 * Signal payload with one flag telling whether a sergeant exists. It defaults to false until set.
 */
package com.melrovo.kgamebox.model.langrenmodel;

public class SergeantRoundComplete extends BaseLangRenSignal{
    private boolean hasSergeant;

    public boolean isHasSergeant() {
        return hasSergeant;
    }

    public void setHasSergeant(boolean hasSergeant) {
        this.hasSergeant = hasSergeant;
    }
}
