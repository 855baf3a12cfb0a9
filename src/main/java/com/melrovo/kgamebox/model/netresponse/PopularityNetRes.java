/*
 * Holds one PopularityRes on top of BaseModel, reachable only through getPopularity and
 * setPopularity. The field is null until it is set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.PopularityRes;

public class PopularityNetRes  extends BaseModel {
    private PopularityRes popularity;

    public PopularityRes getPopularity() {
        return popularity;
    }

    public void setPopularity(PopularityRes popularity) {
        this.popularity = popularity;
    }
}
