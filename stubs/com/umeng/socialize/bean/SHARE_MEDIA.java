/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves:
 * the share and sign-in platforms.
 */
package com.umeng.socialize.bean;

/**
 * Six platforms only, fewer than the Umeng SDK's enum.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS
}
