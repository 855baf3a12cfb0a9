/*
 * Adds one list of PresentConfig entries, named list, to BaseModel. Neither accessor copies the
 * list, and the field is null when unset.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.PresentConfig;

import java.util.List;

public class PresentConfigNetRes extends BaseModel {
    private List<PresentConfig> list;

    public List<PresentConfig> getList() {
        return list;
    }

    public void setList(List<PresentConfig> list) {
        this.list = list;
    }
}
