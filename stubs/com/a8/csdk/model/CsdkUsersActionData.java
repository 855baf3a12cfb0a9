/*
 * Stand-in for the A8 CSDK report models (com.a8.csdk.model), whose source came without them
 * and which no registry serves:
 * the body of a user action report (init, login, role, enter, exit).
 */
package com.a8.csdk.model;

public class CsdkUsersActionData {
    private final String action;
    private final String sessionId;
    private final String gameId;
    private final String channelId;
    private final String subChannelId;
    private final String deviceId;
    private final String model;
    private final String osRelease;
    private final String uid;
    private final String uname;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String ext;
    private final String appVersion;

    public CsdkUsersActionData(String action, String sessionId, String gameId, String channelId,
                               String subChannelId, String deviceId, String model, String osRelease,
                               String uid, String uname, String serverId, String serverName,
                               String roleId, String roleName, String roleLevel, String ext,
                               String appVersion) {
        this.action = action;
        this.sessionId = sessionId;
        this.gameId = gameId;
        this.channelId = channelId;
        this.subChannelId = subChannelId;
        this.deviceId = deviceId;
        this.model = model;
        this.osRelease = osRelease;
        this.uid = uid;
        this.uname = uname;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.ext = ext;
        this.appVersion = appVersion;
    }
}
