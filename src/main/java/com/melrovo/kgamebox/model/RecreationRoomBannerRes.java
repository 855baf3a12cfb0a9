/*
 * Describes one room banner: an int config id, a name, an image URL, a link, and start and end
 * times. It is a plain holder with no logic.
 */
package com.melrovo.kgamebox.model;

public class RecreationRoomBannerRes extends BaseModel {
    /**
     * endTime : 结束时间
     * recreationRoomBannerConfigId : 1比如1
     * recreationRoomBannerImgUrl :
     * recreationRoomBannerName : 测试名字
     * recreationRoomBannerUrl : h5跳转链接
     * startTime : 开始时间

     */

    private String endTime;
    /**
     * An int id that stays 0 when it is never set.
     */
    private int recreationRoomBannerConfigId;
    /**
     * The image URL and link are stored exactly as given, with no validation.
     */
    private String recreationRoomBannerImgUrl;
    private String recreationRoomBannerName;
    private String recreationRoomBannerUrl;
    /**
     * Start and end times are kept as strings, so any time comparison must parse them first.
     * Nothing here checks that the start comes before the end.
     */
    private String startTime;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getRecreationRoomBannerConfigId() {
        return recreationRoomBannerConfigId;
    }

    public void setRecreationRoomBannerConfigId(int recreationRoomBannerConfigId) {
        this.recreationRoomBannerConfigId = recreationRoomBannerConfigId;
    }

    public String getRecreationRoomBannerImgUrl() {
        return recreationRoomBannerImgUrl;
    }

    public void setRecreationRoomBannerImgUrl(String recreationRoomBannerImgUrl) {
        this.recreationRoomBannerImgUrl = recreationRoomBannerImgUrl;
    }

    public String getRecreationRoomBannerName() {
        return recreationRoomBannerName;
    }

    public void setRecreationRoomBannerName(String recreationRoomBannerName) {
        this.recreationRoomBannerName = recreationRoomBannerName;
    }

    public String getRecreationRoomBannerUrl() {
        return recreationRoomBannerUrl;
    }

    public void setRecreationRoomBannerUrl(String recreationRoomBannerUrl) {
        this.recreationRoomBannerUrl = recreationRoomBannerUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

}
