/*
 * God-camp role card, type code 12, image card_penguin, with name, description and the shared
 * personTarget text from string resources; invoke opens a PenguinSkill dialog with the caller's
 * arguments.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.widget.dialog.PenguinSkill;

/**
 * 企鹅
 */

public class Penguin extends BaseLangRen {
    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.penguin);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.penguinSkillDescription);
    }

    @Override
    protected String getTargetChild(Context context) {
        return context.getString(R.string.personTarget);
    }

    @Override
    public void invoke(int action, String key, Context context, Object... args) {
        // A new dialog is built on each call from the current context and key, so unlike Guard
        // nothing is reused between calls.
        skillImpl = new PenguinSkill(context, key);
        skillImpl.setArguments(args);
        skillImpl.show();
    }


    @Override
    public int getCampRes() {
        return R.mipmap.ic_camp_god;
    }

    @Override
    protected int getImgResChild() {
        return R.mipmap.card_penguin;
    }

    @Override
    public int getLangrenType() {
        return 12;
    }

}
