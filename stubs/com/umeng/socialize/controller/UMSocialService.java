/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves:
 * the controller that shares content and signs in.
 * No platform client (WeChat, QQ, Weibo) exists here: a share to one of them, and every sign-in,
 * ends with an error status; an SMS share opens the device's SMS composer with the text. The share
 * board is a plain list of the platforms offered.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_NO_CLIENT = 40000;

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<>(SHARE_MEDIA.class);

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
        contents.put(content.getTargetPlatform(), content);
    }

    public BaseShareContent getShareContent(SHARE_MEDIA platform) {
        return contents.get(platform);
    }

    /**
     * The share board: the platforms offered, in their order, for the user to pick one (a single
     * platform is shared to at once).
     */
    public void openShare(final Activity activity, final SocializeListeners.SnsPostListener listener) {
        final SHARE_MEDIA[] platforms = config.getPlatforms();
        if (platforms.length == 1) {
            postShare(activity, platforms[0], listener);
        } else if (platforms.length > 1) {
            String[] names = new String[platforms.length];
            for (int i = 0; i < platforms.length; i++) {
                names[i] = platforms[i].name();
            }
            new AlertDialog.Builder(activity).setItems(names, (board, which) -> postShare(activity, platforms[which], listener)).show();
        }
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        BaseShareContent content = contents.get(platform);
        // Every share but SMS ends here; the Umeng SDK hands it to that platform's client.
        int status = STATUS_NO_CLIENT;
        if (platform == SHARE_MEDIA.SMS && content != null) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", content.getShareContent());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            status = STATUS_SUCCESS;
        }
        listener.onComplete(platform, status, new SocializeEntity(platform, content));
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        // Sign-in always fails here; the Umeng SDK signs in through the platform.
        listener.onError(new SocializeException(STATUS_NO_CLIENT, platform + " client not available"), platform);
    }
}
