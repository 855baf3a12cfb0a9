/*
 * Carries one truth-or-dare task text with its room, reported under the TRUTH_OR_DARE notification
 * type.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * A truth-or-dare task for the room; empty content ends the round.
 */
public class TruthOrDare extends BaseNotify {
    private String roomKey;
    /**
     * Receivers must test for empty text to see that the round ended; a null value is stored as
     * given.
     */
    private String content;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.TRUTH_OR_DARE;
    }
}
