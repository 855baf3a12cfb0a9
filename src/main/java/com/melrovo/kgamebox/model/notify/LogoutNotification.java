package com.melrovo.kgamebox.model.notify;

/**
 * The server logged this client out; logoutType 1 forces a kick.
 */
public class LogoutNotification extends BaseNotify {
    /**
     * Only 1 forces a kick; a notice without the field reads as 0.
     */
    private int logoutType;

    public int getLogoutType() {
        return logoutType;
    }

    public void setLogoutType(int logoutType) {
        this.logoutType = logoutType;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.LOGOUT_NOTIFICATION;
    }
}
