package com.melrovo.kgamebox.model.notify;

/**
 * The profile of a user changed and should be read again.
 */
public class UserInfoChanged extends BaseNotify {
    /**
     * A primitive, so an unset id reads as 0 rather than null.
     */
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.USER_INFO_CHANGED;
    }
}
