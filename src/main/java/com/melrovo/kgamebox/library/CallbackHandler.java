package com.melrovo.kgamebox.library;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melrovo.kgamebox.callback.MessageHandler;

/**
 * Handler that passes its messages to a {@link MessageHandler}, on the main thread unless a looper
 * is given.
 */
public class CallbackHandler extends Handler {
    /**
     * Held strongly: the handler keeps target alive while messages are queued.
     */
    private final MessageHandler target;

    /**
     * The main looper makes target run on the UI thread, whichever thread builds the handler.
     */
    public CallbackHandler(MessageHandler target) {
        this(Looper.getMainLooper(), target);
    }

    public CallbackHandler(Looper looper, MessageHandler target) {
        super(looper);
        this.target = target;
    }

    @Override
    public void handleMessage(Message msg) {
        target.handleMessage(msg);
    }
}
