/*
 * Carries one DecorationUserDynamicRes in the dynamic field; the getter returns exactly what the
 * setter stored, or null before any set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.DecorationUserDynamicRes;

public class DecorationUserDynamicNetRes extends BaseModel {

    private DecorationUserDynamicRes dynamic;

    public DecorationUserDynamicRes getDynamic() {
        return dynamic;
    }

    public void setDynamic(DecorationUserDynamicRes dynamic) {
        this.dynamic = dynamic;
    }
}
