/*
 * Extends BaseModel with one AgoraConditionRes field behind a plain getter and setter. The field
 * stays null until setCondition is called.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.AgoraConditionRes;
import com.melrovo.kgamebox.model.BaseModel;

public class AgoraConditionNetRes extends BaseModel {
    private AgoraConditionRes condition;

    public AgoraConditionRes getCondition() {
        return condition;
    }

    public void setCondition(AgoraConditionRes condition) {
        this.condition = condition;
    }
}
