/*
 * Bundles three independent parts of one response: a SharingConfigRes, a SharerRes and a
 * SharingCoinsRes. Each has its own plain getter and setter, and any part not supplied stays null,
 * so each must be checked before use.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.SharerRes;
import com.melrovo.kgamebox.model.SharingCoinsRes;
import com.melrovo.kgamebox.model.SharingConfigRes;

public class ShareGetCoinNetRes extends BaseModel {
    private SharingConfigRes config;
    private SharerRes sharer;
    private SharingCoinsRes coins;

    public SharingConfigRes getConfig() {
        return config;
    }

    public void setConfig(SharingConfigRes config) {
        this.config = config;
    }

    public SharerRes getSharer() {
        return sharer;
    }

    public void setSharer(SharerRes sharer) {
        this.sharer = sharer;
    }

    public SharingCoinsRes getCoins() {
        return coins;
    }

    public void setCoins(SharingCoinsRes coins) {
        this.coins = coins;
    }
}
