package com.melrovo.kgamebox.model.notify;

/**
 * The server ended a game after a player quit abnormally; content is shown while countdown
 * seconds run.
 */
public class AbnormalQuitNotify extends BaseNotify {
    private String roomKey;
    private String content;
    /**
     * Seconds the content stays shown; a primitive int, so 0 when the notice has no countdown.
     */
    private int countdown;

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

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    @Override
    public NotifyType getNotifyType() {
        // Listeners that see this kind cast the notify to AbnormalQuitNotify.
        return NotifyType.ABNORMAL_QUIT;
    }
}
