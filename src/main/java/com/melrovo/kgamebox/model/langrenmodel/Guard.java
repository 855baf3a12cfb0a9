/*
 * God-camp role card, type code 9, image card_guard, with name, description and target text from
 * string resources; invoke shows a GuardSkill dialog fed with the caller's arguments.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.widget.dialog.GuardSkill;

/**
 * 守卫
 */

public class Guard extends BaseLangRen {
    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.guard);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.guardSkillDescription);
    }

    @Override
    protected String getTargetChild(Context context) {
        return context.getString(R.string.personTarget);
    }

    @Override
    public void invoke(int action, String key, Context context, Object... args) {
        // Built once on the first call and kept in skillImpl, so later calls reuse it and only
        // refresh its arguments; the context and key of those later calls are not used.
        if (skillImpl == null) {
            skillImpl = new GuardSkill(context, key);
        }
        skillImpl.setArguments(args);
        skillImpl.display();
    }

    @Override
    public int getCampRes() {
        return R.mipmap.ic_camp_god;
    }

    @Override
    protected int getImgResChild() {
        return R.mipmap.card_guard;
    }

    @Override
    public int getLangrenType() {
        return 9;
    }

}
