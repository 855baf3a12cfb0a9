/*
 * Defines the bomber role as a BaseLangRen subclass, giving it a fixed type code, a portrait
 * image, and a localized name, skill description and target text through overridden child hooks.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import android.content.Context;

import com.melrovo.kgamebox.R;

public class Bomber extends BaseLangRen {
    @Override
    public int getLangrenType() {
        return 8;
    }

    @Override
    public void invoke(int from, String seats, Context context, Object... objects) {

    }

    @Override
    protected int getImgResChild() {
        return R.mipmap.room_window_bomber;
    }

    @Override
    protected String getNameChild(Context context) {
        return context.getString(R.string.bomber);
    }

    @Override
    protected String getCharacterDescriptionChild(Context context) {
        return context.getString(R.string.bomberSkillDescription);
    }

    @Override
    protected String getTargetChild(Context context) {
        // The target text uses the shared personTarget string resource, not one specific to the
        // bomber.
        return context.getString(R.string.personTarget);
    }

}
