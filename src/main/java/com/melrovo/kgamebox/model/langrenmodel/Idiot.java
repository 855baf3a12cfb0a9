/*
 * Idiot identity, type 7, with its own icon and texts and the shared personTarget goal text.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;

public class Idiot extends BaseLangRen{
    @Override
    protected int getImgResChild() {
        return R.mipmap.room_window_idiot;
    }

    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.idiot);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.idiotSkillDescription);
    }

    @Override
    protected String getTargetChild(Context context) {
        return context.getString(R.string.personTarget);
    }

    /**
     * Does nothing for any mode, so skillImpl stays null unless it is set from outside and there
     * is no dialog to clear.
     */
    @Override
    public void invoke(int actionMode, String userId, Context context, Object... args) {

    }

    @Override
    public int getLangrenType() {
        return 7;
    }
}
