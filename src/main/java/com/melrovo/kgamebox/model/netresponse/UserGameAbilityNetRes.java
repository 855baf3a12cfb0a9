/*
 * Carries one UserGameAbilityRes in the ability field; the getter returns what the setter last
 * stored, or null.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.UserGameAbilityRes;

public class UserGameAbilityNetRes extends BaseModel {
    private UserGameAbilityRes ability;

    public UserGameAbilityRes getAbility() {
        return ability;
    }

    public void setAbility(UserGameAbilityRes ability) {
        this.ability = ability;
    }
}
