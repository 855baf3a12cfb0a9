/*
 * Builds a Umeng social controller for a chosen set of share channels and shows its share panel.
 * The create methods take a bitmask of ShareChannel values and share data objects. For each
 * channel set in the mask, they register that platform's handler, attach platform-specific content
 * and record the platform. openShare must receive a controller returned by one of them, and it
 * registers this object as the listener. onComplete then maps a successful platform back to a
 * ShareChannel, but only when the static autoCallback flag, written by the last create call, is
 * true.
 */
package com.melrovo.kgamebox.umen.share;

import android.content.Context;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.enums.ShareChannel;
import com.melrovo.kgamebox.library.NativeLibInvoke;
import com.melrovo.kgamebox.umen.share.content.ShareDefaultData;
import com.melrovo.kgamebox.umen.share.content.ShareSinaData;
import com.melrovo.kgamebox.umen.share.content.ShareSmsData;
import com.melrovo.kgamebox.umen.share.content.ShareWxCircleData;
import com.melrovo.kgamebox.util.ConfigManager;
import com.melrovo.kgamebox.util.ToastUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMShare implements SocializeListeners.SnsPostListener {

    /**
     * Host activity, passed to the QQ and QZone handlers and to openShare; the WeChat handlers get
     * the plain context instead.
     */
    private BaseActivity activity;

    /**
     * Replaced by every create call, so it holds the controller from the most recent
     * configuration.
     */
    private UMSocialService socialService;

    /**
     * Static, so one value is shared by every instance; whichever create call ran last decides
     * whether onComplete forwards successes.
     */
    private static boolean autoCallback;


    private static final String defaultKey = "";

    private Context context;

    public UMShare(Context context, BaseActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * 获取默认的支持所有分享的Service
     */
    public UMSocialService createDefaultService() {

        // Each data object fills itself through prepare, taking text from string resources and the
        // link from config.
        ShareSmsData shareSmsData = new ShareSmsData().prepare();
        ShareSinaData shareSinaData = new ShareSinaData().prepare();
        ShareWxCircleData shareWxCircleData = new ShareWxCircleData().prepare();
        ShareDefaultData shareDefaultData = new ShareDefaultData().prepare();

        return createAllPlatformService(shareSmsData, shareSinaData, shareWxCircleData, shareDefaultData, true);
    }

    /**
     * 支持所有平台的分享
     *
     * @param sms
     * @param sina
     * @param wxCircle
     * @param defaultData
     * @param autoCallback 分享结果是否自动回调
     */
    public UMSocialService createAllPlatformService(ShareSmsData sms, ShareSinaData sina, ShareWxCircleData wxCircle, ShareDefaultData defaultData, boolean autoCallback) {
        // ORs all six channel values into one mask, so each channel test below matches and every
        // platform is configured.
        int allState = ShareChannel.SHARE_SMS.getValue() | ShareChannel.SHARE_SINA.getValue() | ShareChannel.SHARE_WX_FRENDS.getValue()
                | ShareChannel.SHARE_WX_CIRCLE.getValue() | ShareChannel.SHARE_QZONE.getValue() | ShareChannel.SHARE_QQ.getValue();
        return createServiceForPlatforms(allState, sms, sina, wxCircle, defaultData, autoCallback);
    }

    /**
     * 使用默认的分享数据，为指定的平台创建Service
     *
     * @param state 分享的平台
     */
    public UMSocialService createService(int state) {
        // Uses the same default content as createDefaultService, but the caller picks the channels
        // and auto callback is forced on.
        ShareSmsData shareSmsData = new ShareSmsData().prepare();
        ShareSinaData shareSinaData = new ShareSinaData().prepare();
        ShareWxCircleData shareWxCircleData = new ShareWxCircleData().prepare();
        ShareDefaultData shareDefaultData = new ShareDefaultData().prepare();
        return createServiceForPlatforms(state, shareSmsData, shareSinaData, shareWxCircleData, shareDefaultData, true);
    }

    /**
     * @param state        分享的平台
     * @param sms          短信的分享内容
     * @param sina         新浪的分享内容
     * @param wxCircle     微信的朋友圈的分享内容
     * @param defaultData  微信好友、QQ、QQ空间的分享内容
     * @param autoCallback 是否做成功回调
     */
    public UMSocialService createServiceForPlatforms(int state, ShareSmsData sms, ShareSinaData sina, ShareWxCircleData wxCircle,
                                                     ShareDefaultData defaultData, boolean autoCallback) {
        // Writes the shared static flag even though it is reached through this.
        this.autoCallback = autoCallback;
        socialService = UMServiceFactory
                .getUMSocialService("com.umeng.share",
                        RequestType.SOCIAL);
        List<SHARE_MEDIA> platformList = new ArrayList<>();

        UMSocialService mController = socialService;
        // This order only sorts the panel; which platforms actually appear is set by setPlatforms
        // at the end.
        mController.getConfig()
                .setPlatformOrder(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS);
        // A channel is enabled when all bits of its value are present in state; for example, state
        // = SMS | QQ runs only the SMS and QQ branches.
        if ((state & ShareChannel.SHARE_SMS.getValue()) == ShareChannel.SHARE_SMS
                .getValue()) {
            platformList.add(SHARE_MEDIA.SMS);
            SmsHandler smsHandler = new SmsHandler();
            smsHandler.addToSocialSDK();

            SmsShareContent smsShareContent = new SmsShareContent();
            smsShareContent.setShareContent(sms.getContent());
            // Called once per enabled channel; each call passes a content type specific to one
            // platform, so the controller ends up with one content per platform.
            mController.setShareMedia(smsShareContent);
        }

        if ((state & ShareChannel.SHARE_SINA.getValue()) == ShareChannel.SHARE_SINA
                .getValue()) {
            platformList.add(SHARE_MEDIA.SINA);

            // 设置新浪的回调链接
            mController.getConfig().setSsoHandler(new SinaSsoHandler());
            // The Weibo redirect URL comes from the config key and must match what the Sina
            // handler expects after SSO.
            mController.getConfig().setSinaCallbackUrl(ConfigManager.getInstance().getString("weibo.redirectUrl"));
            SinaShareContent sinaShareContent = new SinaShareContent();
            sinaShareContent.setTargetUrl(sina.getUrl());
            sinaShareContent.setTitle(sina.getTitle());
            sinaShareContent.setShareContent(sina.getContent());
            mController.setShareMedia(sinaShareContent);
        }

        // Read once and shared by the WeChat friends and Moments branches; each value goes through
        // NativeLibInvoke.decrypt before reaching UMWXHandler.
        String encryWxAppId = ConfigManager.getInstance().getString("weixin.appId");
        String encryWxAppSecret = ConfigManager.getInstance().getString("weixin.appSecret");
        if ((state & ShareChannel.SHARE_WX_FRENDS.getValue()) == ShareChannel.SHARE_WX_FRENDS
                .getValue()) {
            platformList.add(SHARE_MEDIA.WEIXIN);

            UMWXHandler wxHandler = new UMWXHandler(context,
                    NativeLibInvoke.getInstance().decrypt(encryWxAppId),
                    NativeLibInvoke.getInstance().decrypt(encryWxAppSecret));
            wxHandler.addToSocialSDK();

            // 分享图文样式到微信好友
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setTargetUrl(defaultData.getUrl());
            // Unless a caller replaced it, this is the app icon image that ShareContent creates by
            // default.
            weixinContent.setShareMedia(defaultData.getImage());
            weixinContent.setTitle(defaultData.getTitle());
            weixinContent.setShareContent(defaultData.getContent());
            mController.setShareMedia(weixinContent);
        }

        if ((state & ShareChannel.SHARE_WX_CIRCLE.getValue()) == ShareChannel.SHARE_WX_CIRCLE
                .getValue()) {
            platformList.add(SHARE_MEDIA.WEIXIN_CIRCLE);

            // 添加微信朋友圈
            UMWXHandler wxCircleHandler = new UMWXHandler(context,
                    NativeLibInvoke.getInstance().decrypt(encryWxAppId),
                    NativeLibInvoke.getInstance().decrypt(encryWxAppSecret));
            // Same credentials as the friends handler; setToCircle(true) is what makes this
            // handler target Moments.
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();
            // 设置微信朋友圈分享内容
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setTargetUrl(wxCircle.getUrl());
            circleMedia.setShareMedia(wxCircle.getImage());
            circleMedia.setShareContent(wxCircle.getContent());
            circleMedia.setTitle(wxCircle.getTitle());
            mController.setShareMedia(circleMedia);

        }

        // The app id and key read here are shared by the QQ and QZone branches and are decrypted
        // the same way as the WeChat ones.
        String encryQQAppId = ConfigManager.getInstance().getString(defaultKey);
        String encryQQAppKey = ConfigManager.getInstance().getString("qq.appKey");
        if ((state & ShareChannel.SHARE_QQ.getValue()) == ShareChannel.SHARE_QQ
                .getValue()) {
            // 添加QQ支持
            platformList.add(SHARE_MEDIA.QQ);
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,
                    NativeLibInvoke.getInstance().decrypt(encryQQAppId),
                    NativeLibInvoke.getInstance().decrypt(encryQQAppKey));
            qqSsoHandler.addToSocialSDK();
            // No image is set for QQ, so this content carries only the link, title and text from
            // defaultData.
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setTargetUrl(defaultData.getUrl());
            qqShareContent.setTitle(defaultData.getTitle());
            qqShareContent.setShareContent(defaultData.getContent());
            mController.setShareMedia(qqShareContent);
        }

        if ((state & ShareChannel.SHARE_QZONE.getValue()) == ShareChannel.SHARE_QZONE
                .getValue()) {
            // 添加QQ空间支持
            platformList.add(SHARE_MEDIA.QZONE);
            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
                    NativeLibInvoke.getInstance().decrypt(encryQQAppId),
                    NativeLibInvoke.getInstance().decrypt(encryQQAppKey));
            qZoneSsoHandler.addToSocialSDK();
            QZoneShareContent qzoneShareContent = new QZoneShareContent();
            qzoneShareContent.setTargetUrl(defaultData.getUrl());
            qzoneShareContent.setTitle(defaultData.getTitle());
            qzoneShareContent.setShareContent(defaultData.getContent());
            mController.setShareMedia(qzoneShareContent);
        }

        // The array follows the order of the branches above; state = SMS | SINA gives [SMS, SINA],
        // and a mask that matches no channel gives an empty array.
        SHARE_MEDIA[] platforms = new SHARE_MEDIA[platformList.size()];
        platformList.toArray(platforms);
        mController.getConfig().setPlatforms(platforms);
        return mController;
    }

    /**
     * Passes this object as the SnsPostListener, so the result of the share arrives in onStart and
     * onComplete.
     */
    public void openShare(UMSocialService mController) {
        mController.openShare(activity, this);
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int stCode,
                           SocializeEntity entity) {
        // Status 200 counts as success; any other code is logged as an error together with the
        // code.
        if (stCode == 200) {
            if (autoCallback) {
                // Only WeChat friends, Moments, Sina, QQ and QZone are mapped, so a successful SMS
                // share is not forwarded.
                if (platform == SHARE_MEDIA.WEIXIN) {
                    ActivityStack.log('d', "",
                            "");
                    handleShareSuccess(ShareChannel.SHARE_WX_FRENDS);
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    ActivityStack.log('d', "",
                            "");
                    handleShareSuccess(ShareChannel.SHARE_WX_CIRCLE);
                } else if (platform == SHARE_MEDIA.SINA) {
                    ActivityStack.log('d', "",
                            "");
                    handleShareSuccess(ShareChannel.SHARE_SINA);
                } else if (platform == SHARE_MEDIA.QQ) {
                    ActivityStack.log('d', "", "");
                    handleShareSuccess(ShareChannel.SHARE_QQ);
                } else if (platform == SHARE_MEDIA.QZONE) {
                    ActivityStack.log('d', "",
                            "");
                    handleShareSuccess(ShareChannel.SHARE_QZONE);
                }
            }

        } else {
            ActivityStack.log('e', "",
                    "" + stCode);
        }
    }

    @Override
    public void onStart() {
        // Shows a toast when the share starts, before any result arrives.
        ToastUtil.show("");
    }

    private void handleShareSuccess(ShareChannel channel) {
    }

}
