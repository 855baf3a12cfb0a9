/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves:
 * what a share posted (platform and content), handed to the share listener.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.BaseShareContent;

public class SocializeEntity {
    public final SHARE_MEDIA platform;
    public final BaseShareContent content;

    public SocializeEntity(SHARE_MEDIA platform, BaseShareContent content) {
        this.platform = platform;
        this.content = content;
    }
}
