/*
 * Holds an invite's sender, receiver and room fields, maps the message-id accessors onto
 * inviteKey, and judges expiry from createStamp, which the caller must set before asking
 * isStaleDated.
 */
package com.melrovo.kgamebox.model;

/**
 * Invitation into a game room, carried by a chat message of type 6; inviteKey is the owning
 * message id. createStamp is not stored: it is copied from the message when the invite is shown.
 */
public class GameRoomInvite extends BaseMsgExtra {
    /**
     * An invite older than this is treated as expired.
     */
    public static final long VALID_MILLIS = 30 * 60 * 1000L;

    private String inviteKey;
    private long fromUserId;
    private long toUserId;
    private String roomName;
    private String roomKey;
    private String sendContent;
    private String receiveContent;
    private int roomNum;
    private int gameRoomType;
    /**
     * Transient, so Java serialization skips it; it stays 0 until setCreateStamp is called.
     */
    private transient long createStamp;

    /**
     * Leaves every field at its default, so values arrive through the setters.
     */
    public GameRoomInvite() {
    }

    /**
     * Takes no create time, so createStamp stays 0 here too.
     */
    public GameRoomInvite(String inviteKey, long fromUserId, long toUserId, String roomName, String roomKey,
                          String sendContent, String receiveContent, int roomNum, int gameRoomType) {
        this.inviteKey = inviteKey;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.roomName = roomName;
        this.roomKey = roomKey;
        this.sendContent = sendContent;
        this.receiveContent = receiveContent;
        this.roomNum = roomNum;
        this.gameRoomType = gameRoomType;
    }

    /**
     * The message id and inviteKey are one field: setting either changes what both getters return.
     */
    @Override
    public String getMsgId() {
        return inviteKey;
    }

    @Override
    public void setMsgId(String msgId) {
        this.inviteKey = msgId;
    }

    public String getInviteKey() {
        return inviteKey;
    }

    public void setInviteKey(String inviteKey) {
        this.inviteKey = inviteKey;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public String getSendContent() {
        return sendContent;
    }

    public void setSendContent(String sendContent) {
        this.sendContent = sendContent;
    }

    public String getReceiveContent() {
        return receiveContent;
    }

    public void setReceiveContent(String receiveContent) {
        this.receiveContent = receiveContent;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    public int getGameRoomType() {
        return gameRoomType;
    }

    public void setGameRoomType(int gameRoomType) {
        this.gameRoomType = gameRoomType;
    }

    public long getCreateStamp() {
        return createStamp;
    }

    public void setCreateStamp(long createStamp) {
        this.createStamp = createStamp;
    }

    /**
     * True once the invite is older than VALID_MILLIS, counted from the message's create time.
     */
    public boolean isStaleDated() {
        // Strictly greater, so an invite exactly 30 minutes old is still valid. With createStamp
        // left at 0 the difference is the whole current time, so the invite counts as stale.
        return System.currentTimeMillis() - createStamp > VALID_MILLIS;
    }

    @Override
    public int getDBType() {
        // Kind code 6, the same number as the chat message type that carries the invite.
        return 6;
    }
}
