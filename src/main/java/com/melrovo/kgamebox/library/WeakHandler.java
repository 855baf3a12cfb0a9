package com.melrovo.kgamebox.library;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melrovo.kgamebox.callback.MessageHandler;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that passes its messages to a MessageHandler it holds weakly, so queued
 * messages do not keep a closed screen alive; messages for a collected target are dropped.
 */
public class WeakHandler extends Handler {

    private final WeakReference<MessageHandler> target;

    public WeakHandler(MessageHandler target) {
        // Bound to the main looper, so handleMessage always runs on the main thread, whichever
        // thread built or posted to it.
        super(Looper.getMainLooper());
        // Only a weak reference is kept. The caller must hold the target strongly, or its messages
        // are dropped early.
        this.target = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageHandler handler = target.get();
        if (handler != null) {
            handler.handleMessage(msg);
        }
    }
}
