package com.melrovo.kgamebox.model.langrenmodel;

/**
 * Phase change: type 0 is day and 1 is night; turns counts the game days and bgmNum picks the
 * phase music.
 */
public class DayOrNight extends BaseLangRenSignal {
    /**
     * 0 is day and 1 is night; a primitive int, so a signal without a type reads as day.
     */
    private int type;
    /**
     * Counts game days and stays 0 when absent.
     */
    private int turns;
    private int bgmNum;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTurns() {
        return turns;
    }

    public void setTurns(int turns) {
        this.turns = turns;
    }

    public int getBgmNum() {
        return bgmNum;
    }

    public void setBgmNum(int bgmNum) {
        this.bgmNum = bgmNum;
    }
}
