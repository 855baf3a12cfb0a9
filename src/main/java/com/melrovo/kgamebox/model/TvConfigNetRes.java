/*
 * Wraps a list of TvConfigRes and persists it. saveToFile writes the list into SharedPreferences
 * through ObjectCache under the key "bannerTvRes", and readBanner reads that same key back, so
 * both methods must keep the same key string.
 */
package com.melrovo.kgamebox.model;

import android.content.SharedPreferences;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.util.ObjectCache;

import java.util.List;

public class TvConfigNetRes extends BaseModel {
    private List<TvConfigRes> result;

    public List<TvConfigRes> getResult() {
        return result;
    }

    public void setResult(List<TvConfigRes> result) {
        this.result = result;
    }

    public static void saveToFile(TvConfigNetRes netRes) {
        // A null response or null list returns without writing, so whatever list was cached before
        // stays in place.
        if (netRes == null || netRes.getResult() == null) return;
        SharedPreferences preferences = AppContextHolder.getInstance(MApplication.mContext).getPreferences();
        ObjectCache.saveObject(netRes.getResult(), preferences, "bannerTvRes");
    }

    public static List<TvConfigRes> readBanner() {
        // The raw List cast is unchecked: the element type is not verified here, and a missing
        // entry yields whatever ObjectCache.readObject returns for an absent key.
        return (List) ObjectCache.readObject(AppContextHolder.getDefaultPreferences(), "bannerTvRes");
    }

}
