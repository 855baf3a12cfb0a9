package com.melrovo.kgamebox.fragment;

/**
 * Marks that a chat saved a message since the conversation list was last built, so the list
 * reloads when it is shown again.
 */
public class ChatState {
    /**
     * Volatile, so a write from one thread is seen by the next reader on another.
     */
    public static volatile boolean dirty;
}
