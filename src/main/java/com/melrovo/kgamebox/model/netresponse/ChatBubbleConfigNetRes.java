/*
 * Wraps one ChatBubbleConfig in the bubble field; the accessors store and return the same
 * reference without validation, null until set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.ChatBubbleConfig;

public class ChatBubbleConfigNetRes extends BaseModel {
    private ChatBubbleConfig bubble;

    public ChatBubbleConfig getBubble() {
        return bubble;
    }

    public void setBubble(ChatBubbleConfig bubble) {
        this.bubble = bubble;
    }
}
