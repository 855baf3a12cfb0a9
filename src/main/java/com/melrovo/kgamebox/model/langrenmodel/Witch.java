/*
 * Witch identity, type 3, with two skill steps: RESCUE opens a rescue dialog and POISON opens a
 * poison dialog.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.dialog.werewolf.WitchPoisonDialog;
import com.melrovo.kgamebox.dialog.werewolf.WitchRescueDialog;

public class Witch extends BaseLangRen {

    /**
     * Action modes for invoke. Any other value leaves skillImpl untouched and shows nothing.
     */
    public static final int RESCUE = 1;
    public static final int POISON = 2;

    @Override
    protected int getImgResChild() {
        return R.mipmap.room_window_witch;
    }

    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.witch);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.witchSkillDescription);
    }

    @Override
    protected String getTargetChild(Context context) {
        return context.getString(R.string.personTarget);
    }

    /**
     * Each mode creates a fresh dialog, passes args and shows it, replacing skillImpl. Only the
     * most recent dialog can then be matched by clear.
     */
    @Override
    public void invoke(int actionMode, String userId, Context context, Object... args) {
        switch (actionMode) {
            case RESCUE:
                skillImpl = new WitchRescueDialog(context, userId);
                skillImpl.setArguments(args);
                skillImpl.show();
                break;
            case POISON:
                skillImpl = new WitchPoisonDialog(context, userId);
                skillImpl.setArguments(args);
                skillImpl.show();
                break;
        }
    }

    @Override
    public int getLangrenType() {
        return 3;
    }
}
