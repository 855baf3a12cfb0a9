/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves:
 * the WeChat handler (friends, or moments when set to circle), made with the app id and secret.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private final String appId;
    private final String appSecret;
    private boolean toCircle;
    private boolean refreshTokenAvailable = true;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void setRefreshTokenAvailable(boolean available) {
        refreshTokenAvailable = available;
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }
}
