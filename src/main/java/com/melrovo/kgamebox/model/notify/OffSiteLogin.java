/*
 * Describes a login of this account on another device in plain settable fields, reported under the
 * OFF_SITE_LOGIN notification type.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * The account logged in on another device; forceKickOut ends this session whatever the device.
 */
public class OffSiteLogin extends BaseNotify {
    private long userId;
    /**
     * The device of the other login; it stays null unless set, and it has no bearing on
     * forceKickOut, which decides the kick alone.
     */
    private String deviceId;
    private boolean forceKickOut;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isForceKickOut() {
        return forceKickOut;
    }

    public void setForceKickOut(boolean forceKickOut) {
        this.forceKickOut = forceKickOut;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.OFF_SITE_LOGIN;
    }
}
