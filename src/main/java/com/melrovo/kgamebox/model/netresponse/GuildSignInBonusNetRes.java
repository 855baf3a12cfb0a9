/*
 * Wraps a list of GuildSignInBonusRes items in the result field, read and written through plain
 * accessors.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.GuildSignInBonusRes;

import java.util.List;

public class GuildSignInBonusNetRes extends BaseModel {

    /**
     * A fixed value keeps the serialization identifier from being computed from the class shape.
     */
    private static final long serialVersionUID = 7334092045258561174L;

    private List<GuildSignInBonusRes> result;

    public List<GuildSignInBonusRes> getResult() {
        return result;
    }

    public void setResult(List<GuildSignInBonusRes> result) {
        this.result = result;
    }
}
