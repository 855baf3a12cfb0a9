package com.melrovo.kgamebox.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

/** Binding of item_game_lv_choose; GameModeButton finds the views itself. */
public class ItemGameLvChooseBinding extends ViewDataBinding {
    public ItemGameLvChooseBinding(View root) {
        super(root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No variables and no views: every id is refused.
        return false;
    }
}
