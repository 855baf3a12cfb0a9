/*
 * Signal payload holding a list of player models. The list reference is stored as given and is
 * null until setPlayers is called.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.WereWolfPlayerModel;

import java.util.List;

public class WitchPoison extends BaseLangRenSignal{
    private List<WereWolfPlayerModel> players;

    public List<WereWolfPlayerModel> getPlayers() {
        return players;
    }

    public void setPlayers(List<WereWolfPlayerModel> players) {
        this.players = players;
    }
}
