package com.melrovo.kgamebox.callback;

import android.os.Message;

/**
 * Receives the messages a CallbackHandler delivers on its looper.
 */
public interface MessageCallback extends MessageHandler {
    /**
     * Runs on the handler's looper, so slow work here delays later messages on that looper.
     */
    void handleMessage(Message message);
}
