/*
 * Wraps the room banner list and caches it in preferences under the key recreationRoomBannerRes.
 * saveBanner writes the list and readBanner reads it back.
 */
package com.melrovo.kgamebox.model;

import android.content.SharedPreferences;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.util.ObjectCache;

import java.util.List;

public class RecreationRoomBannerNetRes extends BaseModel {

    private List<RecreationRoomBannerRes> result;

    public List<RecreationRoomBannerRes> getBanners() {
        return result;
    }

    public void setBanners(List<RecreationRoomBannerRes> result) {
        this.result = result;
    }

    /**
     * A null body or null list returns without writing, so any earlier cached list stays in place.
     */
    public static void saveBanner(RecreationRoomBannerNetRes body) {

        if (body == null || body.getBanners() == null) {
            return;
        }
        SharedPreferences mSharedPreferences = AppContextHolder.getInstance(MApplication.mContext).getPreferences();
        ObjectCache.saveObject(body.getBanners(), mSharedPreferences, "recreationRoomBannerRes");

    }

    /**
     * Casts whatever the cache returns to the list type without checking it.
     */
    public static List<RecreationRoomBannerRes> readBanner() {
        return (List<RecreationRoomBannerRes>) ObjectCache.readObject(AppContextHolder.getDefaultPreferences(), "recreationRoomBannerRes");

    }
}
