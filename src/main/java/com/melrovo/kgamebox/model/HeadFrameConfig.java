/*
 * Describes one avatar frame by id, image URL and int type. A static lookup finds a frame by id in
 * the list cached under the preferences key head_frame_config. Nothing in this class writes that
 * cache, so a lookup can only match once the list has been stored elsewhere.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.util.ObjectCache;

import java.util.List;

/**
 * 头像框配置实体类
 */

public class HeadFrameConfig extends BaseModel {
    private static final long serialVersionUID = -8141477064341820527L;

    private int headFrameId;
    private String imgUrl;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHeadFrameId() {
        return headFrameId;
    }

    public void setHeadFrameId(int headFrameId) {
        this.headFrameId = headFrameId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Scans the cached list in order and returns the first config whose id equals the argument. It
     * returns null when the cache holds no list or no entry matches. Example: cached ids [3, 5]
     * with argument 5 return the second entry.
     */
    public static HeadFrameConfig getById(int headFrameId) {
        List<HeadFrameConfig> headFrameConfigs = (List<HeadFrameConfig>) ObjectCache.readObject(AppContextHolder.getDefaultPreferences(), "head_frame_config");
        if (headFrameConfigs == null) {
            return null;
        }
        for (HeadFrameConfig config : headFrameConfigs) {
            if (config.getHeadFrameId() == headFrameId)
                return config;
        }
        return null;
    }


}
