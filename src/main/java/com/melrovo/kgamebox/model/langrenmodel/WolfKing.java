/*
 * Wolf-camp role card, type code 10, image card_silverwolf, with name, description and
 * wolfKingTarget text from string resources; invoke drives a dialog held in skillImpl by action
 * code.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.widget.dialog.WolfKingInstantSkill;
import com.melrovo.kgamebox.widget.dialog.WolfKingSkill;

/**
 * 狼王
 */

public class WolfKing extends BaseLangRen {

    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.wolfKing);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.wolfKingSkillDescription);
    }

    @Override
    protected String getTargetChild(Context context) {
        return context.getString(R.string.wolfKingTarget);
    }

    @Override
    public void invoke(int action, String key, Context context, Object... args) {
        switch (action) {
            // Code 0 builds a fresh WolfKingSkill and stores it in skillImpl in place of any
            // earlier dialog.
            case 0:
                skillImpl = new WolfKingSkill(context, key);
                skillImpl.setArguments(args);
                skillImpl.show();
                break;
            case 1:
                // Codes 1 and 2 act only on a held dialog, so sending either before code 0 or
                // after code 2 does nothing.
                if (skillImpl != null) {
                    skillImpl.setArguments(args);
                }
                break;
            case 2:
                if (skillImpl != null) {
                    skillImpl.dismiss();
                    skillImpl = null;
                }
                break;
            // Code 3 opens a WolfKingInstantSkill via display; it also becomes skillImpl, so a
            // later code 1 or 2 targets it.
            case 3:
                skillImpl = new WolfKingInstantSkill(context, key);
                skillImpl.setArguments(args);
                skillImpl.display();
            default:
                break;
        }
    }

    @Override
    public int getCampRes() {
        return R.mipmap.ic_camp_wolf;
    }

    @Override
    protected int getImgResChild() {
        return R.mipmap.card_silverwolf;
    }

    @Override
    public int getLangrenType() {
        return 10;
    }


}
