/*
 * Cupid identity, type 6, whose skill opens a lover-picking dialog for the given user.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.dialog.werewolf.LoverPickDialog;

public class Cupid extends BaseLangRen {
    @Override
    protected int getImgResChild() {
        return R.mipmap.room_windows_cupid;
    }

    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.cupid);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.cupidSkillDescription);
    }

    @Override
    protected String getTargetChild(Context context) {
        return context.getString(R.string.cupidTarget);
    }

    /**
     * actionMode is ignored. The dialog is built on the first call and reused after that, with
     * fresh args set before each display, and a dialog installed through setSkillPerformance is
     * reused the same way.
     */
    @Override
    public void invoke(int actionMode, String userId, Context context, Object... args) {
        if (skillImpl == null){
            skillImpl = new LoverPickDialog(context, userId);
        }
        skillImpl.setArguments(args);
        skillImpl.display();
    }

    @Override
    public int getLangrenType() {
        return 6;
    }
}
