/*
 * Signal payload holding one player model. The reference is kept as given, and getPlayer returns
 * null until setPlayer runs.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.WereWolfPlayerModel;

public class WitchRescue extends BaseLangRenSignal {
    private WereWolfPlayerModel player;

    public WereWolfPlayerModel getPlayer() {
        return player;
    }

    public void setPlayer(WereWolfPlayerModel player) {
        this.player = player;
    }
}
