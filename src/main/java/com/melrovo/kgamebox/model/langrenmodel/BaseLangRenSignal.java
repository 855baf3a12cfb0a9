package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.BaseModel;

/**
 * Base of every werewolf-room signal: the room it is meant for and its countdown in seconds.
 * LangRenController drops a signal whose roomKey is not the current room's; an update signal
 * refreshes the dialog already open instead of opening a new one and keeps its running countdown.
 */
public class BaseLangRenSignal extends BaseModel {
    /**
     * Must equal the current room's key or the controller drops the signal, so a late signal from
     * a room already left is ignored.
     */
    private String roomKey;
    /**
     * Seconds the phase lasts.
     */
    private int countDown;
    /**
     * True when the signal refreshes the phase already shown.
     */
    private boolean update;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    /**
     * When true the open dialog is refreshed and its running countdown is kept, so countDown is
     * not restarted.
     */
    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
