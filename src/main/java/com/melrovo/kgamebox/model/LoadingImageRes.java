/*
 * Describes one loading-image entry filled from JSON: a config id, a validity window given as two
 * timestamps, and the image URL.
 */
package com.melrovo.kgamebox.model;

public class LoadingImageRes extends BaseModel {
    /**
     * Gson matches JSON keys to field names by default, so the key is loadingImageConfigId even
     * though the accessors are named getConfigId and setConfigId.
     */
    private long loadingImageConfigId;//配置id
    private long effectedFrom;//生效起始日期，时间戳
    private long effectedTo;//生效截止日期，时间戳
    private String imageUrl;//图片地址的url

    public long getConfigId() {
        return loadingImageConfigId;
    }

    public void setConfigId(long loadingImageConfigId) {
        this.loadingImageConfigId = loadingImageConfigId;
    }

    public long getEffectedFrom() {
        return effectedFrom;
    }

    public void setEffectedFrom(long effectedFrom) {
        this.effectedFrom = effectedFrom;
    }

    public long getEffectedTo() {
        return effectedTo;
    }

    public void setEffectedTo(long effectedTo) {
        this.effectedTo = effectedTo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
