/*
 * Pairs a werewolf game player with an integer identity type as plain data; it has the same two
 * fields as WereWolfKillModel, without the killedBy list.
 */
package com.melrovo.kgamebox.model;

public class WereWolfResultModel extends BaseModel {
    private int identityType;
    private WereWolfPlayerModel player;

    public WereWolfPlayerModel getPlayer() {
        return player;
    }

    public void setPlayer(WereWolfPlayerModel player) {
        this.player = player;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }
}
