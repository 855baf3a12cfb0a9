/*
 * Adds one list of UserChatBubbleRes entries to BaseModel. Neither accessor copies or checks the
 * list, so getBubbles returns null until a list is set.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.UserChatBubbleRes;

import java.util.List;

public class ChatBubbleNetRes extends BaseModel {
    private List<UserChatBubbleRes> bubbles;

    public List<UserChatBubbleRes> getBubbles() {
        return bubbles;
    }

    public void setBubbles(List<UserChatBubbleRes> bubbles) {
        this.bubbles = bubbles;
    }
}
