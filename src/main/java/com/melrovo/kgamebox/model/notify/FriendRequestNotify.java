/*
 * Carries one long, requestedFrom, under FRIEND_REQUEST; listeners match that kind, then read the
 * value after transform.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * Someone asked to become the user's friend.
 */
public class FriendRequestNotify extends BaseNotify {
    private long requestedFrom;

    public long getRequestedFrom() {
        return requestedFrom;
    }

    public void setRequestedFrom(long requestedFrom) {
        this.requestedFrom = requestedFrom;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.FRIEND_REQUEST;
    }
}
