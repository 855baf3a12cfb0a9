/*
 * Civilian-camp role card with type code 15 and image card_sheep, whose name, description and the
 * shared personTarget text are read from string resources.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;

/**
 * 羊
 */

public class Sheep extends BaseLangRen {

    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.sheep);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.sheepSkillDescription);
    }

    @Override
    protected String getTargetChild(Context context) {
        return context.getString(R.string.personTarget);
    }

    @Override
    public int getCampRes() {
        return R.mipmap.ic_camp_civilian;
    }

    @Override
    protected int getImgResChild() {
        return R.mipmap.card_sheep;
    }

    @Override
    public int getLangrenType() {
        return 15;
    }

    /**
     * Empty body: every action code is ignored, so this role never opens a skill dialog.
     */
    @Override
    public void invoke(int action, String key, Context context, Object... args) {

    }
}
