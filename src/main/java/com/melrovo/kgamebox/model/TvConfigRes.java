/*
 * Holds one TV config entry: an id, image URL, name, integer type and target URL. Instances are
 * the elements of the list that TvConfigNetRes caches and reads back under the "bannerTvRes" key,
 * so changing these fields changes what that cache stores.
 */
package com.melrovo.kgamebox.model;

public class TvConfigRes extends BaseModel {
    private String demonTvId;
    private String demonTvImgUrl;
    private String demonTvName;
    /**
     * Kept as a plain int; no allowed values are checked or defined in this class.
     */
    private int demonTvType;
    private String demonTvUrl;

    public int getDemonTvType() {
        return demonTvType;
    }

    public void setDemonTvType(int demonTvType) {
        this.demonTvType = demonTvType;
    }

    public String getDemonTvImgUrl() {
        return demonTvImgUrl;
    }

    public void setDemonTvImgUrl(String demonTvImgUrl) {
        this.demonTvImgUrl = demonTvImgUrl;
    }

    public String getDemonTvName() {
        return demonTvName;
    }

    public void setDemonTvName(String demonTvName) {
        this.demonTvName = demonTvName;
    }

    public String getDemonTvUrl() {
        return demonTvUrl;
    }

    public void setDemonTvUrl(String demonTvUrl) {
        this.demonTvUrl = demonTvUrl;
    }

    public String getDemonTvId() {
        return demonTvId;
    }

    public void setDemonTvId(String demonTvId) {
        this.demonTvId = demonTvId;
    }
}
