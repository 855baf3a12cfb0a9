/*
 * Reports a change to a room's announcement text together with an int status, typed
 * BOARD_TEXT_CHANGE; values pass through setters and getters untouched.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * 房间公告变化
 *
 */

public class RoomBoardTextChange extends BaseNotify {

    private String roomKey;

    /**
     * The status value is stored as received; this class does not interpret it.
     */
    private int status;

    private String boardText;

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBoardText() {
        return boardText;
    }

    public void setBoardText(String boardText) {
        this.boardText = boardText;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.BOARD_TEXT_CHANGE;
    }
}
