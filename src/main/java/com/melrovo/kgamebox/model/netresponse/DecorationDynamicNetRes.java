/*
 * Carries one DecorationDynamicRes in the dynamic field; the getter returns exactly what the
 * setter stored, or null before that.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.DecorationDynamicRes;

public class DecorationDynamicNetRes extends BaseModel {

    private DecorationDynamicRes dynamic;

    public DecorationDynamicRes getDynamic() {
        return dynamic;
    }

    public void setDynamic(DecorationDynamicRes dynamic) {
        this.dynamic = dynamic;
    }
}
