package com.melrovo.kgamebox.im.manager;

import com.melrovo.kgamebox.im.listener.CallbackQueue;

/**
 * Runs the callback-queue timeout task while the IM service works and pauses it on reset.
 */
public class TaskManager extends BaseManager {
    private static TaskManager instance;

    private TaskManager() {
    }

    /**
     * Created lazily. release clears it, so the next call makes a new instance.
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    @Override
    public void registerListeners() {
        // Registering resumes the queue's timeout task and unregistering pauses it; the manager
        // registers no real listeners.
        CallbackQueue.getInstance().resume();
    }

    @Override
    public void unregisterListeners() {
        CallbackQueue.getInstance().pause();
    }

    @Override
    public void release() {
        instance = null;
    }
}
