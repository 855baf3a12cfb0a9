/*
 * Plain data holder for one user's treasure-box entry: the user id, avatar thumbnail, seat number
 * and prize text. It can be built empty and filled through setters, or filled at once through the
 * four-argument constructor.
 */
package com.melrovo.kgamebox.model;

public class TreasureBoxUserRes extends BaseModel {

    public TreasureBoxUserRes() {
    }

    /**
     * Arguments are stored as given, with no null or range checks, so a null thumbnail or content
     * stays null.
     */
    public TreasureBoxUserRes(long userId, String headerThumb, String seatNum, String itemsContent) {
        this.userId = userId;
        this.headerThumb = headerThumb;
        this.seatNum = seatNum;
        this.itemsContent = itemsContent;
    }

    private long userId;//用户id
    private String headerThumb;//头像缩略图
    private String seatNum;//座位号
    private String itemsContent;//奖品介绍

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getHeaderThumb() {
        return headerThumb;
    }

    public void setHeaderThumb(String headerThumb) {
        this.headerThumb = headerThumb;
    }

    public String getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(String seatNum) {
        this.seatNum = seatNum;
    }

    public String getItemsContent() {
        return itemsContent;
    }

    public void setItemsContent(String itemsContent) {
        this.itemsContent = itemsContent;
    }
}
