/*
 * Wolf-camp role card with type code 11 and image card_thickwolf; unlike the shared personTarget
 * text used by other roles here, its target text comes from its own thickSkinWolfTarget resource.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;

/**
 * 厚皮狼
 */

public class ThickSkinWolf extends BaseLangRen {

    /**
     * The only constructor, so every instance must be created with an int, which is handed
     * straight to the base class.
     */
    public ThickSkinWolf(int langrenType) {
        super(langrenType);
    }

    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.thickSkinWolf);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.thickSkinWolfSkillDescription);
    }

    @Override
    protected String getTargetChild(Context context) {
        return context.getString(R.string.thickSkinWolfTarget);
    }

    @Override
    public int getCampRes() {
        return R.mipmap.ic_camp_wolf;
    }

    @Override
    protected int getImgResChild() {
        return R.mipmap.card_thickwolf;
    }

    @Override
    public int getLangrenType() {
        return 11;
    }

    /**
     * Ignores every action code.
     */
    @Override
    public void invoke(int action, String key, Context context, Object... args) {

    }
}
