package com.melrovo.kgamebox.model.notify;

/**
 * The user reached a new level; popupMessage is the text to show.
 */
public class LevelUpModel extends BaseNotify {
    /**
     * The level now reached, not the number of levels gained.
     */
    private int level;
    private String popupMessage;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPopupMessage() {
        return popupMessage;
    }

    public void setPopupMessage(String popupMessage) {
        this.popupMessage = popupMessage;
    }

    @Override
    public NotifyType getNotifyType() {
        // Listeners cast to LevelUpModel on this kind.
        return NotifyType.LEVEL_UP;
    }
}
