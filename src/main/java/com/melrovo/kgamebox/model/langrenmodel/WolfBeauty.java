/*
 * Wolf-camp card that extends WereWolf, overriding name, description, camp icon, the
 * card_beautywolf image and type code 18 while inheriting its target text. invoke handles action
 * 227 by opening a BeautyWolfSkill dialog and passes every other action code to WereWolf.invoke.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.widget.dialog.BeautyWolfSkill;
import com.melrovo.kgamebox.widget.dialog.WolfKingSkill;

/**
 * 狼美人
 */

public class WolfBeauty extends WereWolf {

    private static final long serialVersionUID = 2874413967931307928L;

    public WolfBeauty() {
        super(11);
    }

    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.wolfBeauty);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.beautyWolfSkillDescription);
    }

    @Override
    public void invoke(int action, String key, Context context, Object... args) {
        if (action == 227) {
            // 关闭尚在显示的狼王技能，再显示狼美人技能
            if (skillImpl != null && skillImpl instanceof WolfKingSkill) {
                skillImpl.dismiss();
                skillImpl = null;
            }
            // Only a WolfKingSkill is closed first; whatever skillImpl held, the new
            // BeautyWolfSkill takes its place.
            skillImpl = new BeautyWolfSkill(context, key);
            skillImpl.setArguments(args);
            skillImpl.show();
        } else {
            // Behaviour for every other code is whatever WereWolf.invoke defines, with the same
            // arguments passed through.
            super.invoke(action, key, context, args);
        }
    }

    @Override
    public int getCampRes() {
        return R.mipmap.ic_camp_wolf;
    }

    @Override
    protected int getImgResChild() {
        return R.mipmap.card_beautywolf;
    }

    @Override
    public int getLangrenType() {
        return 18;
    }

}
