/*
 * Signal payload carrying the player model for this event plus a header thumbnail string and a
 * seat number, each read and written through plain accessors with no checks; object fields stay
 * null and seatNum stays 0 until set.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.WereWolfPlayerModel;

/**
 * 小鸡人死亡信号
 */

public class RoosterDies extends BaseLangRenSignal {

    private WereWolfPlayerModel player;

    private String headerThumb;

    private int seatNum;

    public WereWolfPlayerModel getPlayer() {
        return player;
    }

    public void setPlayer(WereWolfPlayerModel player) {
        this.player = player;
    }

    public String getHeaderThumb() {
        return headerThumb;
    }

    public void setHeaderThumb(String headerThumb) {
        this.headerThumb = headerThumb;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }
}
