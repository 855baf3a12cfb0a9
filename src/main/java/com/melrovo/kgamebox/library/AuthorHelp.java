/*
 * Runs third-party OAuth login through the social SDK for a BaseActivity. The constructor
 * registers UMQQSsoHandler and UMWXHandler with app ids and keys read from config and passed
 * through NativeLibInvoke.decrypt. login shows a loading indicator and calls doOauthVerify.
 * AuthListener then either hands the result Bundle to loginCallback, or dismisses the indicator
 * and shows an error toast.
 */
package com.melrovo.kgamebox.library;

import android.os.Bundle;
import android.text.TextUtils;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.callback.BundleListener;
import com.melrovo.kgamebox.util.ConfigManager;
import com.melrovo.kgamebox.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class AuthorHelp {
    public static String QQ_PACKAGE = "com.tencent.mobileqq";
    public static String WECHAT_PACKAGE = "com.tencent.mm";

    private static final String TAG = "ThirdLogin";
    private BaseActivity activity;

    private UMSocialService socialService;
    //登录回调
    private BundleListener loginCallback;

    public AuthorHelp(BaseActivity activity, UMSocialService uMSocialService, BundleListener loginCallback) {
        this.activity = activity;
        this.socialService = uMSocialService;
        this.loginCallback = loginCallback;
        initSdkHandlers(activity);
    }

    /**
     * Only a bundle with a non-empty "uid" counts as success; a cancel, an error or a uid-less
     * result dismisses the loading indicator.
     */
    public class AuthListener implements SocializeListeners.UMAuthListener {
        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            ActivityStack.log('d', TAG, "取消授权");
            activity.dismissLoading();
        }

        @Override
        public void onComplete(Bundle bundle, SHARE_MEDIA shareMedia) {
            ActivityStack.log('d', TAG, "授权完成");
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("uid"))) {
                ActivityStack.log('d', TAG, "授权成功");
                // The indicator shown at login stays up on this path, because dismissLoading is
                // not called here.
                loginCallback.onBundleReceived(bundle);
            } else {
                activity.dismissLoading();
                ToastUtil.showToast(activity.getString(R.string.authFailed));
                ActivityStack.log('e', TAG, "授权失败");
            }
        }

        @Override
        public void onError(SocializeException e, SHARE_MEDIA shareMedia) {
            ActivityStack.log('e', TAG, "授权出错");
            activity.dismissLoading();
            ToastUtil.showToast(activity.getString(R.string.authFailed));
        }

        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
            ActivityStack.log('d', TAG, "开始授权");
            // login has already shown the indicator, so this shows it a second time with the same
            // arguments.
            activity.showCancelableLoading(false, null);
        }
    }

    private void initSdkHandlers(BaseActivity activity) {
        String qqAppId = ConfigManager.getInstance().getValue("qq.appId");
        String qqAppKey = ConfigManager.getInstance().getValue("qq.appKey");
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, NativeLibInvoke.getInstance().decrypt(qqAppId), NativeLibInvoke.getInstance().decrypt(qqAppKey));
        String weixinAppId = ConfigManager.getInstance().getValue("weixin.appId");
        String weixinAppSecret = ConfigManager.getInstance().getValue("weixin.appSecret");
        UMWXHandler wxHandler = new UMWXHandler(activity, NativeLibInvoke.getInstance().decrypt(weixinAppId), NativeLibInvoke.getInstance().decrypt(weixinAppSecret));
        // Turns off refresh-token use on the UMWXHandler before it is registered.
        wxHandler.setRefreshTokenAvailable(false);
        // Registering in the constructor puts both handlers in place before login can call
        // doOauthVerify.
        qqSsoHandler.addToSocialSDK();
        wxHandler.addToSocialSDK();
    }

    public void login(SHARE_MEDIA platform) {
        activity.showCancelableLoading(false, null);
        // Each call creates a fresh AuthListener, and results arrive through it rather than
        // through a return value.
        socialService.doOauthVerify(activity, platform, new AuthListener());
    }

    public void logout(SHARE_MEDIA platform) {
    }
}
