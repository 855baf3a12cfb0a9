package com.melrovo.kgamebox.model.notify;

import com.melrovo.kgamebox.enums.LoginStatus;

/**
 * A change of the app's run state, such as a finished login.
 */
public class AppStatus extends BaseNotify {
    private LoginStatus status;

    public LoginStatus getStatus() {
        return status;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.APP_STATUS;
    }

    /**
     * Posts the new run state to every listener.
     */
    public static void setAppStatus(LoginStatus status) {
        AppStatus appStatus = new AppStatus();
        // The class has no setter, so status can only be given here and is not changed after
        // posting.
        appStatus.status = status;
        // A new instance on every call, so each listener sees the status that was posted.
        appStatus.notifyModel();
    }
}
