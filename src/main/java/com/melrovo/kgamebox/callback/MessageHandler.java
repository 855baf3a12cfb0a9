/*
 * Receives Android Message objects; BaseVoiceRecorder implements it to dispatch recorder events.
 */
package com.melrovo.kgamebox.callback;

import android.os.Message;

public interface MessageHandler {

    void handleMessage(Message msg);

}
