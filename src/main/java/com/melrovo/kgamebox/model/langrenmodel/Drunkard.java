/*
 * Civilian-camp role card whose overrides read its name, skill description and the shared
 * personTarget text from string resources, and return the card_drunkard image and type code 19.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;

/**
 * 酒鬼
 */

public class Drunkard extends BaseLangRen {

    /**
     * Fixed serialization ID, so deserializing stored instances does not depend on a value
     * computed from the class shape.
     */
    private static final long serialVersionUID = 6911512939662471094L;

    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.drunkard);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.drunkardSkillDescription);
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
        return R.mipmap.card_drunkard;
    }

    @Override
    public int getLangrenType() {
        return 19;
    }

    /**
     * Empty body: no action code opens a dialog or changes state for this role.
     */
    @Override
    public void invoke(int action, String key, Context context, Object... args) {

    }
}
