/*
 * Stand-in for the A8 CSDK report models (com.a8.csdk.model), whose source came without them
 * and which no registry serves:
 * the body of a payment report: a user action and the order.
 */
package com.a8.csdk.model;

public class CsdkPayInfoData extends CsdkUsersActionData {
    private final String orderId;
    private final double price;
    private final int count;
    private final String goodsId;
    private final String goodsName;
    private final String title;

    public CsdkPayInfoData(String action, String sessionId, String gameId, String channelId,
                           String subChannelId, String deviceId, String model, String osRelease,
                           String uid, String uname, String serverId, String serverName,
                           String roleId, String roleName, String roleLevel, String ext,
                           String appVersion, String orderId, double price, int count,
                           String goodsId, String goodsName, String title) {
        super(action, sessionId, gameId, channelId, subChannelId, deviceId, model, osRelease, uid,
                uname, serverId, serverName, roleId, roleName, roleLevel, ext, appVersion);
        this.orderId = orderId;
        this.price = price;
        this.count = count;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.title = title;
    }
}
