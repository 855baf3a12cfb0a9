/*
 * Signal payload holding WereWolfKillModel entries rather than plain player models. The list is
 * stored by reference and is null until set.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.WereWolfKillModel;

import java.util.List;

public class WerewolfKill extends BaseLangRenSignal {
    private List<WereWolfKillModel> players;

    public List<WereWolfKillModel> getPlayers() {
        return players;
    }

    public void setPlayers(List<WereWolfKillModel> players) {
        this.players = players;
    }
}
