/*
 * God-camp role card whose name, skill description and shared personTarget text are read from
 * string resources, with image card_bear and type code 14. Its invoke body is empty, so every
 * action code is ignored and no dialog opens.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;

/**
 * 熊
 */

public class Bear extends BaseLangRen {
    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.bear);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.bearSkillDescription);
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
        return R.mipmap.card_bear;
    }

    @Override
    public int getLangrenType() {
        return 14;
    }

    /**
     * Empty body: this role reacts to no action code.
     */
    @Override
    public void invoke(int action, String key, Context context, Object... args) {

    }
}
