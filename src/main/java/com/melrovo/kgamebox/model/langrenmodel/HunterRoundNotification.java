/*
 * Signal payload holding one start flag, which reads false until setStart is called.
 */
package com.melrovo.kgamebox.model.langrenmodel;

public class HunterRoundNotification extends BaseLangRenSignal {

    private boolean isStart;

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }
}
