/*
 * Signal payload pairing one player model with a werewolf flag. The player is null and the flag
 * false until their setters are called.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.WereWolfPlayerModel;

public class ProphetCheckResult extends BaseLangRenSignal{
    private WereWolfPlayerModel player;
    private boolean isWerewolf;

    public WereWolfPlayerModel getPlayer() {
        return player;
    }

    public void setPlayer(WereWolfPlayerModel player) {
        this.player = player;
    }

    public boolean isWerewolf() {
        return isWerewolf;
    }

    public void setWerewolf(boolean werewolf) {
        isWerewolf = werewolf;
    }
}
