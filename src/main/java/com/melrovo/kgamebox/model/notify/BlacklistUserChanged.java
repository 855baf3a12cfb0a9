package com.melrovo.kgamebox.model.notify;

/**
 * A user was added to or removed from the blacklist (changeType 2 is a removal).
 */
public class BlacklistUserChanged extends BaseNotify {
    private long userId;
    /**
     * Only 2 is named a removal; a notice without the field reads as 0.
     */
    private int changeType;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.BLACKLIST_CHANGED;
    }
}
