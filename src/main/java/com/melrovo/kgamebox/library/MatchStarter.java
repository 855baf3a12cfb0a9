package com.melrovo.kgamebox.library;

import android.content.Context;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseRoomActivity;
import com.melrovo.kgamebox.util.ToastUtil;

/**
 * Gate in front of every new match or room: the player takes part in one room at a time, so a
 * start waits until the room screen still alive (e.g. one left running in the background) is
 * closed.
 */
public class MatchStarter {
    private static MatchStarter instance;

    /**
     * One shared gate; it keeps no state of its own.
     */
    public static synchronized MatchStarter getInstance() {
        if (instance == null) {
            instance = new MatchStarter();
        }
        return instance;
    }

    /**
     * Told when the player may start.
     */
    public interface StartCallback {
        void onReady();
    }

    /**
     * Calls back at once when no room screen is alive; otherwise only tells the player to leave
     * that room first, and the start does not happen.
     */
    public void checkBeforeStart(Context context, StartCallback callback) {
        // While a room screen is alive, the callback is never called, so callers must not wait on
        // it.
        if (BaseRoomActivity.isActive()) {
            ToastUtil.show(context.getString(R.string.matchLeaveRoomFirst));
            return;
        }
        callback.onReady();
    }
}
