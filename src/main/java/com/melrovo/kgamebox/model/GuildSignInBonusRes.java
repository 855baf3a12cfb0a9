/*
 * Holds one guild sign-in bonus with its type, value and text, and maps the type to a string
 * resource for the bonus name.
 */
package com.melrovo.kgamebox.model;

import android.support.annotation.StringRes;

import com.melrovo.kgamebox.R;

public class GuildSignInBonusRes extends BaseModel {


    private static final long serialVersionUID = -7567892882957415367L;

    private static final int BONUS_TYPE_LIVENESS = 0;
    private static final int BONUS_TYPE_COIN     = 1;

    private int bonusType;
    private int bonusValue;
    private String bonusText;

    public int getBonusType() {
        return bonusType;
    }

    public void setBonusType(int bonusType) {
        this.bonusType = bonusType;
    }

    public int getBonusValue() {
        return bonusValue;
    }

    public void setBonusValue(int bonusValue) {
        this.bonusValue = bonusValue;
    }

    public String getBonusText() {
        return bonusText;
    }

    public void setBonusText(String bonusText) {
        this.bonusText = bonusText;
    }

    /**
     * Get the name of bonus
     */
    @StringRes
    public int getBonusName() {
        // Type 0 maps to the liveness string and type 1 to the coin string. Any other type returns
        // 0, which is not a valid resource id, so callers must check the result before resolving
        // it.
        switch (bonusType) {
            case BONUS_TYPE_LIVENESS:
                return R.string.liveness;

            case BONUS_TYPE_COIN:
                return R.string.coin;

            default:
                return 0;
        }
    }
}
