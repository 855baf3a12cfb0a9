/*
 * Signal payload bundling a player model, a free text content string, a header thumbnail string
 * and a seat number, all exposed through plain getters and setters with no checks; unset object
 * fields read null and the seat reads 0.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.WereWolfPlayerModel;

/**
 * 冻结狼人技能
 */

public class WerewolfFrozen extends BaseLangRenSignal {

    private WereWolfPlayerModel player;

    private String content;

    private String headerThumb;

    private int seatNum;

    public WereWolfPlayerModel getPlayer() {
        return player;
    }

    public void setPlayer(WereWolfPlayerModel player) {
        this.player = player;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public String getHeaderThumb() {
        return headerThumb;
    }

    public void setHeaderThumb(String headerThumb) {
        this.headerThumb = headerThumb;
    }
}
