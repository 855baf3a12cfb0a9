/*
 * Holds one UpdateCheckResultRes, named result, on top of BaseModel. The field is null until
 * setResult is called.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.UpdateCheckResultRes;

public class UpdateCheckNetRes extends BaseModel {
    private UpdateCheckResultRes result;

    public UpdateCheckResultRes getResult() {
        return result;
    }

    public void setResult(UpdateCheckResultRes result) {
        this.result = result;
    }
}
