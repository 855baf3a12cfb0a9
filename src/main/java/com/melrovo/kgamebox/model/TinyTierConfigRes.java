package com.melrovo.kgamebox.model;

import java.util.List;

/**
 * Images of one tiny tier: imgUrls for the match screen and profileImgUrls for the profile.
 */
public class TinyTierConfigRes extends BaseModel {
    private long tinyTierId;
    /**
     * No initializer and no setter: both lists stay null unless the response fills them, so check
     * before indexing.
     */
    private List<String> imgUrls;
    private List<String> profileImgUrls;

    public long getTinyTierId() {
        return tinyTierId;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public List<String> getProfileImgUrls() {
        return profileImgUrls;
    }
}
