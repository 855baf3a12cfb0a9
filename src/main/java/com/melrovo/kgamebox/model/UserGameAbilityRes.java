/*
 * Holds five integer ability scores for one user id. The existing labels name each score, and this
 * class does no range checks or arithmetic on them. Every field defaults to 0 until a setter or a
 * deserializer fills it, so a 0 may mean either a real score or a value that was never set.
 */
package com.melrovo.kgamebox.model;

public class UserGameAbilityRes extends BaseModel {

    /**
     * Identifies whose scores these are; it is not checked against any other model.
     */
    private long userId;
    //爆狼
    private int werewolfAbility;
    //爆民
    private int villagerAbility;
    //爆神
    private int godAbility;
    //爆活
    private int survivalAbility;
    //首发
    private int sipIdentityAbility;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getWerewolfAbility() {
        return werewolfAbility;
    }

    public void setWerewolfAbility(int werewolfAbility) {
        this.werewolfAbility = werewolfAbility;
    }

    public int getVillagerAbility() {
        return villagerAbility;
    }

    public void setVillagerAbility(int villagerAbility) {
        this.villagerAbility = villagerAbility;
    }

    public int getGodAbility() {
        return godAbility;
    }

    public void setGodAbility(int godAbility) {
        this.godAbility = godAbility;
    }

    public int getSurvivalAbility() {
        return survivalAbility;
    }

    public void setSurvivalAbility(int survivalAbility) {
        this.survivalAbility = survivalAbility;
    }

    public int getSipIdentityAbility() {
        return sipIdentityAbility;
    }

    public void setSipIdentityAbility(int sipIdentityAbility) {
        this.sipIdentityAbility = sipIdentityAbility;
    }
}
