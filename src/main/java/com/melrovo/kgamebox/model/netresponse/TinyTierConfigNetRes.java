/*
 * Caches tiny tier configs app-wide under the qualifyingTinyTier key and shows a tier's animation
 * frames on a MyFrameAnimationView. The instance save and the static save both overwrite the whole
 * cached list, and TinyTierNetRes uses read and the static save to append single entries.
 * read(int) scans the cache and, on a miss, starts QualifyingRequests.fetchTinyTier and returns
 * null at once. The first lookup of an uncached id therefore yields nothing, and later lookups
 * succeed only once something stores the fetched entry.
 */
package com.melrovo.kgamebox.model.netresponse;

import android.view.View;

import com.melrovo.kgamebox.callback.DataCallback;
import com.melrovo.kgamebox.callback.LoadCallback;
import com.melrovo.kgamebox.controller.TierCardController;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.TinyTierConfigRes;
import com.melrovo.kgamebox.net.request.QualifyingRequests;
import com.melrovo.kgamebox.util.AppContextHolder;
import com.melrovo.kgamebox.image.ImageLoader;
import com.melrovo.kgamebox.util.ObjectCache;
import com.melrovo.kgamebox.widget.MyFrameAnimationView;

import java.util.List;

public class TinyTierConfigNetRes extends BaseModel {

    private List<TinyTierConfigRes> result;

    public List<TinyTierConfigRes> getResult() {
        return result;
    }

    public void setResult(List<TinyTierConfigRes> result) {
        this.result = result;
    }

    public void save() {
        ObjectCache.write(result, AppContextHolder.getAppContext(), "qualifyingTinyTier");
    }

    public static List<TinyTierConfigRes> read() {
        return (List<TinyTierConfigRes>) ObjectCache.read(AppContextHolder.getAppContext(), "qualifyingTinyTier");
    }

    /**
     * Returns the first cached entry whose tinyTierId matches; an empty or missing cache always
     * falls through to the fetch.
     */
    public static TinyTierConfigRes read(int tinyTierId) {
        List<TinyTierConfigRes> tinyTierConfigResList = read();
        if (tinyTierConfigResList != null) {
            for (TinyTierConfigRes tinyTierConfigRes : tinyTierConfigResList) {
                if (tinyTierConfigRes.getTinyTierId() == tinyTierId) {
                    return tinyTierConfigRes;
                }
            }
        }
        // Not cached yet: request it from the server.
        QualifyingRequests.fetchTinyTier(tinyTierId, (DataCallback) null);
        return null;
    }

    public static void save(List<TinyTierConfigRes> tinyTierConfigResList) {
        ObjectCache.write(tinyTierConfigResList, AppContextHolder.getAppContext(), "qualifyingTinyTier");
    }


    public static void showTinyTier(int tinyTierId, final MyFrameAnimationView myFrameAnimationView, boolean preferProfile) {
        // The view is reset first, so a reused view drops its old frames even when the id is not
        // cached and the method returns early.
        myFrameAnimationView.reset();
        TinyTierConfigRes tinyTierConfigRes = read(tinyTierId);
        if (tinyTierConfigRes == null) {
            return;
        }
        // preferProfile selects the profile image URL set instead of the regular one.
        ImageLoader.load(preferProfile ? tinyTierConfigRes.getProfileImgUrls() : tinyTierConfigRes.getImgUrls(), 40, new LoadCallback() {
            @Override
            public void onSuccess(Object res) {
                // The loaded result is cast to a raw List and used as the frames; on failure
                // nothing is set and the view stays in its reset state.
                myFrameAnimationView.setFrames((List) res);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    public static void showTinyTier(final TierCardController tierCardController, int tinyTierId, View anchor) {
    }


}
