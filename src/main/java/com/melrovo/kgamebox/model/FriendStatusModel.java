/*
 * Three flags for a friend relation: already friends, request sent and request received.
 */
package com.melrovo.kgamebox.model;

public class FriendStatusModel extends BaseModel {

    private boolean isFriend;
    private boolean sendRequest;
    private boolean receiveRequest;

    /**
     * Sets all three flags to false through the setters, the same values a new instance starts
     * with.
     */
    public void initData() {
        setFriend(false);
        setSendRequest(false);
        setReceiveRequest(false);
    }

    public boolean isFriend() {
        return isFriend;
    }

    /**
     * The setter drops the is prefix of the isFriend field; isFriend() reads the same field.
     */
    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isSendRequest() {
        return sendRequest;
    }

    public void setSendRequest(boolean sendRequest) {
        this.sendRequest = sendRequest;
    }

    public boolean isReceiveRequest() {
        return receiveRequest;
    }

    public void setReceiveRequest(boolean receiveRequest) {
        this.receiveRequest = receiveRequest;
    }
}
