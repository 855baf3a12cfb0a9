/*
 * Records one firework award: the receiving user's id, seat number and header thumbnail, an award
 * attribute value, a gold amount and a prop string. It has no logic of its own. FireworksModel
 * holds a list of these in its awards field.
 */
package com.melrovo.kgamebox.model;

public class FireworksAwardModel extends BaseModel {

    private static final long serialVersionUID = -604751895985633266L;
    private String headerThumb;
    private long userId;
    private int seatNum;
    private int awardAttributeValue;
    private int gold;
    private String prop;

    public String getHeaderThumb() {
        return headerThumb;
    }

    public void setHeaderThumb(String headerThumb) {
        this.headerThumb = headerThumb;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public int getAwardAttributeValue() {
        return awardAttributeValue;
    }

    public void setAwardAttributeValue(int awardAttributeValue) {
        this.awardAttributeValue = awardAttributeValue;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }
}
