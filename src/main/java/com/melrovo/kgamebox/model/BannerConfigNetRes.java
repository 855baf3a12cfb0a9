package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.util.ObjectCache;
import com.melrovo.kgamebox.util.CacheJsonHelper;
import com.melrovo.kgamebox.util.PreferencesUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * The banner list; the last one loaded is cached under "bannerRes" for the next start.
 */
public class BannerConfigNetRes extends BaseModel {
    private List<BannerRes> banners;

    public List<BannerRes> getBanners() {
        return banners;
    }

    public static void saveToFile(BannerConfigNetRes res) {
        // The banners must not be null: the ArrayList copy of a null list throws.
        CacheJsonHelper.save(new ArrayList<>(res.getBanners()), PreferencesUtil.getDefaultInstance().getImPreferences(), "bannerRes");
    }

    /**
     * The cached banners, or null when none were saved.
     */
    public static List<BannerRes> readBanner() {
        return CacheJsonHelper.load(PreferencesUtil.getDefaultInstance().getImPreferences(), "bannerRes");
    }

    /**
     * Whether the user already opened the banner, by the ids kept under "bannerHasRead".
     */
    public static boolean isHasRead(long bannerId) {
        // The stored object must be a List. The bannerId is boxed to Long, so the list only
        // matches if it holds Long values.
        List<Long> hasReadIds = (List<Long>) ObjectCache.read(AppContextHolder.getUserContext(), "bannerHasRead");
        // When nothing is stored, every banner counts as unread.
        return hasReadIds != null && hasReadIds.contains(bannerId);
    }
}
