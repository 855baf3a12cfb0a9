package com.melrovo.kgamebox.model;

/**
 * A chat bubble the user owns; status 2 is the bubble in use, expireDate days are left.
 */
public class UserChatBubbleRes extends BaseModel {
    private long chatBubbleId;
    private int status;
    /**
     * An int count of days left, not a timestamp, despite the name.
     */
    private int expireDate;

    public long getChatBubbleId() {
        return chatBubbleId;
    }

    public int getStatus() {
        return status;
    }

    public int getExpireDate() {
        return expireDate;
    }
}
