/*
 * Carries a single IDVerifyInfoWebRes under result; the getter returns what the setter last
 * stored, or null.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.IDVerifyInfoWebRes;

public class IDVerityInfoNetRes extends BaseModel {

    private IDVerifyInfoWebRes result;

    public IDVerifyInfoWebRes getResult() {
        return result;
    }

    public void setResult(IDVerifyInfoWebRes result) {
        this.result = result;
    }
}
