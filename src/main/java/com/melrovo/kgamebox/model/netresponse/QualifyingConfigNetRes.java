/*
 * Carries one QualifyingConfig under result; the getter returns what the setter last stored, or
 * null.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.QualifyingConfig;

public class QualifyingConfigNetRes extends BaseModel {

    private QualifyingConfig result;

    public QualifyingConfig getResult() {
        return result;
    }

    public void setResult(QualifyingConfig result) {
        this.result = result;
    }
}
