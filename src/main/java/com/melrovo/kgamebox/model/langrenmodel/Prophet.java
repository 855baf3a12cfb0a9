/*
 * Prophet identity, type 4, with a two-step skill: CHOOSE opens a check dialog and RESULT opens a
 * dialog showing the outcome.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.dialog.werewolf.ProphetCheckDialog;
import com.melrovo.kgamebox.dialog.werewolf.ProphetCheckResultDialog;

public class Prophet extends BaseLangRen {
    /**
     * Action modes for invoke. Any other value does nothing and leaves skillImpl unchanged.
     */
    public static final int CHOOSE = 1;
    public static final int RESULT = 2;
    @Override
    protected int getImgResChild() {
        return R.mipmap.room_window_prophet;
    }

    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.prophet);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.prophetSkillDescription);
    }

    @Override
    protected String getTargetChild(Context context) {
        return context.getString(R.string.personTarget);
    }

    /**
     * Each call builds a new dialog, passes args and shows it, overwriting skillImpl. After
     * RESULT, the result dialog is the only one clear can match.
     */
    @Override
    public void invoke(int actionMode, String userId, Context context, Object... args) {
        switch (actionMode){
            case CHOOSE:
                skillImpl = new ProphetCheckDialog(context, userId);
                skillImpl.setArguments(args);
                skillImpl.show();
                break;
            case RESULT:
                skillImpl = new ProphetCheckResultDialog(context, userId);
                skillImpl.setArguments(args);
                skillImpl.show();
                break;
        }
    }

    @Override
    public int getLangrenType() {
        return 4;
    }
}
