/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves:
 * a controller's platforms and the handlers registered for them.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    private SHARE_MEDIA[] platformOrder = new SHARE_MEDIA[0];
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private String sinaCallbackUrl;

    public void setPlatformOrder(SHARE_MEDIA... order) {
        platformOrder = order;
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
    }

    /** The platforms offered, in the order set by {@link #setPlatformOrder}. */
    public SHARE_MEDIA[] getPlatforms() {
        List<SHARE_MEDIA> order = Arrays.asList(platformOrder);
        SHARE_MEDIA[] sorted = platforms.clone();
        Arrays.sort(sorted, (a, b) -> rank(order, a) - rank(order, b));
        return sorted;
    }

    private static int rank(List<SHARE_MEDIA> order, SHARE_MEDIA media) {
        int i = order.indexOf(media);
        return i < 0 ? Integer.MAX_VALUE / 2 + media.ordinal() : i;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        handler.addToSocialSDK();
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return UMSsoHandler.forRequestCode(requestCode);
    }

    public void setSinaCallbackUrl(String url) {
        sinaCallbackUrl = url;
    }

    public String getSinaCallbackUrl() {
        return sinaCallbackUrl;
    }
}
