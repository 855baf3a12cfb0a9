/*
 * Carries a single BignewsRes in the bignews field, stored and returned by plain accessors with no
 * checks or copying.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.BignewsRes;

public class BignewsNetRes extends BaseModel {

    private BignewsRes bignews;

    public BignewsRes getBignews() {
        return bignews;
    }

    public void setBignews(BignewsRes bignews) {
        this.bignews = bignews;
    }
}
