/*
 * Carries one TinyTierConfigRes and merges it into the cached tiny tier list that
 * TinyTierConfigNetRes reads and saves.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.TinyTierConfigRes;

import java.util.ArrayList;
import java.util.List;

public class TinyTierNetRes extends BaseModel {

    private TinyTierConfigRes result;

    public TinyTierConfigRes getResult() {
        return result;
    }

    public void setResult(TinyTierConfigRes result) {
        this.result = result;
    }

    public void save() {
        List<TinyTierConfigRes> tinyTierConfigResList = TinyTierConfigNetRes.read();
        if (tinyTierConfigResList == null) {
            tinyTierConfigResList = new ArrayList<>();
        }
        // contains uses equals, so duplicates are detected only as far as TinyTierConfigRes
        // defines equality, and the cache is rewritten only when an entry is added.
        if (!tinyTierConfigResList.contains(result)) {
            tinyTierConfigResList.add(result);
            TinyTierConfigNetRes.save(tinyTierConfigResList);
        }
    }
}
