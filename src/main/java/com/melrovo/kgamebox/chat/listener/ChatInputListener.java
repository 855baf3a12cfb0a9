package com.melrovo.kgamebox.chat.listener;

import com.melrovo.kgamebox.emoji.model.Emoji;
import com.melrovo.kgamebox.emoji.model.EmojiType;

/**
 * What the chat input bar and its emoji grid report to the screen.
 */
public interface ChatInputListener {

    void onSendText(String text);

    /**
     * A panel button was used: camera (0), album (1) or another action (3).
     */
    void onPanelAction(EmojiType type);

    /**
     * The grid's delete key was tapped; the screen removes the last emoji from the input.
     */
    void onEmojiInsert(Emoji emoji);

    /**
     * An emoji was tapped; the screen appends it to the input.
     */
    void onEmojiDelete(Emoji emoji);
}
