/*
 * Carries one VipInfoRes in the vip field, returned as stored by its getter, null until set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.VipInfoRes;

public class VipInfoNetRes extends BaseModel {
    private VipInfoRes vip;

    public VipInfoRes getVip() {
        return vip;
    }

    public void setVip(VipInfoRes vip) {
        this.vip = vip;
    }
}
