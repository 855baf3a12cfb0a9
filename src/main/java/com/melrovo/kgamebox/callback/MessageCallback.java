package com.melrovo.kgamebox.callback;

import android.os.Message;

/**
 * Receives the messages a MessageHandler delivers on its looper.
 */
public interface MessageCallback {
    void handleMessage(Message message);
}
