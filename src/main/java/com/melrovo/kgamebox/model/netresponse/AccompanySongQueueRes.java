/*
 * Wraps a list of AccompanySongInfoRes items in the result field; the getter returns whatever the
 * setter last stored, or null until set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.AccompanySongInfoRes;
import com.melrovo.kgamebox.model.BaseModel;

import java.util.List;

public class AccompanySongQueueRes extends BaseModel {

    private List<AccompanySongInfoRes> result;

    public List<AccompanySongInfoRes> getResult() {
        return result;
    }

    public void setResult(List<AccompanySongInfoRes> result) {
        this.result = result;
    }
}
