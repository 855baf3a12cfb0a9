/*
 * Holds one seated player's avatar, seat number, user id, survival status, identity type and lover
 * flag, each with a plain getter and setter that stores the value unchecked.
 */
package com.melrovo.kgamebox.model;

/**
 * One seated werewolf player: survivalStatus and identityType come from the server, and
 * loverFlag marks one of Cupid's lovers.
 */
public class WereWolfPlayerModel extends BaseModel {
    private String headerThumb;
    /**
     * Not checked against a seat range or for duplicates between players.
     */
    private int seatNum;
    /**
     * An int code; the meaning of each value is not defined in this class.
     */
    private int survivalStatus;
    private long userId;
    private int identityType;
    /**
     * Defaults to false until setLoverFlag sets it.
     */
    private boolean loverFlag;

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

    public int getSurvivalStatus() {
        return survivalStatus;
    }

    public void setSurvivalStatus(int survivalStatus) {
        this.survivalStatus = survivalStatus;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public boolean isLoverFlag() {
        return loverFlag;
    }

    public void setLoverFlag(boolean loverFlag) {
        this.loverFlag = loverFlag;
    }
}
