/*
 * God-camp role card with type code 13 whose name, description and the shared personTarget text
 * come from string resources; its image resource is card_chick.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;

/**
 * 小鸡人
 */

public class Rooster extends BaseLangRen {

    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.rooster);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.roosterSkillDescription);
    }


    @Override
    protected String getTargetChild(Context context) {
        return context.getString(R.string.personTarget);
    }

    @Override
    public int getCampRes() {
        return R.mipmap.ic_camp_god;
    }

    @Override
    protected int getImgResChild() {
        return R.mipmap.card_chick;
    }

    @Override
    public int getLangrenType() {
        return 13;
    }

    /**
     * Empty body: no action code opens a dialog or changes state for this role.
     */
    @Override
    public void invoke(int action, String key, Context context, Object... args) {

    }
}
