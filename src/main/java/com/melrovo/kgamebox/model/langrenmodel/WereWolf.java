/*
 * Werewolf identity, type 2 and the only type isGoodType treats as not good. Its skill is a kill
 * dialog driven through three modes that open it, refresh it and close it.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.dialog.werewolf.WerewolfKillDialog;

public class WereWolf extends BaseLangRen {
    /**
     * The modes are handled in the order KILL, KILL_UPDATE, KILL_COMPLETE. An update or completion
     * arriving with no open dialog is ignored, and any other value does nothing.
     */
    public static final int KILL = 0;
    public static final int KILL_UPDATE = 1;
    public static final int KILL_COMPLETE = 2;

    public WereWolf() {
    }

    /**
     * Lets a subclass record its own code in createdType while keeping this kill behaviour.
     */
    protected WereWolf(int langrenType) {
        super(langrenType);
    }

    @Override
    public void invoke(int actionMode, String userId, Context context, Object... args) {
        switch (actionMode) {
            case KILL:
                // A new dialog replaces any held one, so later updates reach only the newest.
                skillImpl = new WerewolfKillDialog(context, userId);
                skillImpl.setArguments(args);
                skillImpl.show();
                break;
            case KILL_UPDATE:
                if (skillImpl != null){
                    skillImpl.setArguments(args);
                }
                break;
            // Nulling after dismiss makes later KILL_UPDATE calls no-ops until the next KILL opens
            // a fresh dialog.
            case KILL_COMPLETE:
                if (skillImpl != null){
                    skillImpl.dismiss();
                    skillImpl = null;
                }
                break;
        }
    }

    @Override
    public int getLangrenType() {
        return 2;
    }

    @Override
    protected int getImgResChild() {
        return R.mipmap.room_window_wolf;
    }

    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.werewolf);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.werewolfSkillDescription);
    }

    @Override
    protected String getTargetChild(Context context) {
        return context.getString(R.string.werewolfTarget);
    }
}
