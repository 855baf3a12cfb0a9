/*
 * Hunter identity, type 5, which shares the personTarget goal text; its skill opens a shooting
 * dialog for the given user.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.dialog.werewolf.HunterShootDialog;

public class Hunter extends BaseLangRen {
    @Override
    protected int getImgResChild() {
        return R.mipmap.room_window_hunter;
    }

    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.hunter);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.hunterSkillDescription);
    }

    @Override
    protected String getTargetChild(Context context) {
        return context.getString(R.string.personTarget);
    }

    /**
     * actionMode is ignored. The dialog is created once and then reused, including one installed
     * earlier through setSkillPerformance, and new args are set before every display.
     */
    @Override
    public void invoke(int actionMode, String userId, Context context, Object... args) {
        if (skillImpl == null){
            skillImpl = new HunterShootDialog(context, userId);
        }
        skillImpl.setArguments(args);
        skillImpl.display();
    }

    @Override
    public int getLangrenType() {
        return 5;
    }
}
