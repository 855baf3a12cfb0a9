/*
 * Carries one ArenaTierRes under the result field; the getter returns the same reference the
 * setter stored, or null before any set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.ArenaTierRes;
import com.melrovo.kgamebox.model.BaseModel;

public class ArenaTierNetRes extends BaseModel {

    private ArenaTierRes result;

    public ArenaTierRes getResult() {
        return result;
    }

    public void setResult(ArenaTierRes result) {
        this.result = result;
    }
}
