package com.melrovo.kgamebox.model;

/**
 * One banner of the ranking page: image, link and id.
 */
public class BannerRes extends BaseModel {
    /**
     * The id that isHasRead looks up among the read banners.
     */
    private long bannerId;
    private String bannerImgUrl;
    private String bannerUrl;

    public long getBannerId() {
        return bannerId;
    }

    public String getBannerImgUrl() {
        return bannerImgUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
