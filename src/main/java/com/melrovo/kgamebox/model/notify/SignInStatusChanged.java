/*
 * Signals that the sign-in status changed, carrying the new status as an int under
 * SIGN_IN_STATUS_CHANGE; it has no logic beyond getters and setters.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * 签到状态变化了
 *
 */

public class SignInStatusChanged extends BaseNotify {

    /**
     * 签到状态
     */
    private int signStatus;

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.SIGN_IN_STATUS_CHANGE;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }
}
