/*
 * Describes a kill in a werewolf game: the player affected, an integer identity type and a list of
 * Integer values under killedBy. Each is a plain field with a getter and setter.
 */
package com.melrovo.kgamebox.model;

import java.util.List;

public class WereWolfKillModel extends BaseModel {
    private int identityType;
    /**
     * Stored as the given reference and null until set.
     */
    private List<Integer> killedBy;
    //被刀玩家
    private WereWolfPlayerModel player;

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public WereWolfPlayerModel getPlayer() {
        return player;
    }

    public void setPlayer(WereWolfPlayerModel player) {
        this.player = player;
    }

    public List<Integer> getKilledBy() {
        return killedBy;
    }

    public void setKilledBy(List<Integer> killedBy) {
        this.killedBy = killedBy;
    }
}
