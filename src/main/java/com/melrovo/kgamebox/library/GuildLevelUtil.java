package com.melrovo.kgamebox.library;

import android.content.Context;

import com.melrovo.kgamebox.core.ContextManager;

/**
 * Guild level badges: drawable "guild_lv" + level (e.g. guild_lv3); 0 (no image) for a level
 * without a badge.
 */
public class GuildLevelUtil {

    public static int getLevelIcon(int level) {
        Context context = ContextManager.getInstance().getContext();
        // getIdentifier returns 0 when no drawable of that name exists.
        return context.getResources().getIdentifier("guild_lv" + level, "drawable", context.getPackageName());
    }
}
