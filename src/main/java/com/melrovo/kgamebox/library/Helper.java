package com.melrovo.kgamebox.library;

import com.melrovo.kgamebox.callback.MessageHandler;

/**
 * The message handler of a fragment: messages go to the fragment's handleMessage.
 */
public class Helper extends WeakHandler {

    /**
     * Adds nothing to WeakHandler; the fragment is the message target.
     */
    public Helper(MessageHandler fragment) {
        super(fragment);
    }
}
