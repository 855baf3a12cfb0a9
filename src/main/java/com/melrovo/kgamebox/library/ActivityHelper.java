package com.melrovo.kgamebox.library;

import com.melrovo.kgamebox.callback.MessageHandler;

/**
 * The message handler of a screen (activity): messages go to the activity's handleMessage.
 */
public class ActivityHelper extends WeakHandler {

    /**
     * Adds nothing of its own to WeakHandler.
     */
    public ActivityHelper(MessageHandler activity) {
        super(activity);
    }
}
