/*
 * Runs the splash screen and decides what follows it. initData asks for the storage permission.
 * Granting it requests the phone permission, and either answer to that request posts a delayed
 * message. The handler for that message reads the application's login status and then auto-logs
 * in, retries the last login, waits for a login in progress, or slides up the login panel. The
 * panel's WeChat and QQ buttons start third-party authorization, whose token comes back through
 * onBundleReceived and is handed to LoginManager, while the phone button opens the phone login
 * screen. A failed login reported back here brings the panel up again.
 */
package com.melrovo.kgamebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.anim.AnimSpeed;
import com.melrovo.kgamebox.anim.TranslateAnimator;
import com.melrovo.kgamebox.callback.BundleListener;
import com.melrovo.kgamebox.enums.ContactCountType;
import com.melrovo.kgamebox.enums.LoginStatus;
import com.melrovo.kgamebox.library.AuthorHelp;
import com.melrovo.kgamebox.library.LoginManager;
import com.melrovo.kgamebox.model.LoadingImageRes;
import com.melrovo.kgamebox.model.notify.AppStatus;
import com.melrovo.kgamebox.permission.PermissionCallback;
import com.melrovo.kgamebox.permission.PermissionManager;
import com.melrovo.kgamebox.permission.Permissions;
import com.melrovo.kgamebox.sdk.SdkHelper;
import com.melrovo.kgamebox.service.UniversalFunctionService2;
import com.melrovo.kgamebox.util.AccountManager;
import com.melrovo.kgamebox.util.AppUtils;
import com.melrovo.kgamebox.util.CacheJsonHelper;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.util.PreferencesUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app启动界面
 */
public class LoadingActivity extends BaseActivity implements BundleListener, PermissionCallback,
        LoginManager.LoginListener {

    /**
     * Splash wait in milliseconds before the login check; initData raises it to 3000 when a
     * configured splash image is currently in effect. Because the field is static, the raised
     * value stays for later instances in the same process.
     */
    private static long splashDelay = 1000L;
    /**
     * Used both as the id of the confirm dialogs and as the what-code of the delayed splash
     * message, which handleMessage turns into checkAutoLogin.
     */
    private static final int dialogCode = 0;

    private static final long slideDuration = 400L;
    private static final long fadeDuration = 400L;

    private ImageView loginBackground;
    private View loginLayout;
    private AuthorHelp authorHelper;

    private ContactCountType loginType;
    private PermissionManager permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher opens this again while the task already holds other activities, this
        // instance finishes at once, so the user returns to the running task instead of seeing a
        // second splash. Only launcher MAIN intents are dropped this way; other intents still
        // proceed.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(action)) {
                ActivityStack.log('w', logTag, "not root loading,finish");
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_loading);
        UniversalFunctionService2.sendAction(this, "com.melrovo.kgamebox.LOAD_UNIVERSAL_CONFIG");
        initToolbar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that scheduleLoadingFinish reads the kicked-out extras
        // from the newest launch rather than the first one.
        setIntent(intent);
    }

    /**
     * Shows a confirm dialog only when the intent carries the "mBoolean" flag. A "stringArray"
     * extra with at least three strings fills the dialog's three text arguments in order;
     * otherwise the built-in kicked-out texts are used with a null first argument. With only two
     * strings, the fallback texts are shown.
     */
    private void showKickedOutDialog(Intent intent) {
        if (intent.getBooleanExtra("mBoolean", false)) {
            Bundle bundle = intent.getExtras();
            String[] array = bundle.getStringArray("stringArray");
            if (array != null && array.length >= 3) {
                showConfirmDialog(dialogCode, array[0], array[1], array[2], null);
            } else {
                showConfirmDialog(dialogCode, null, getString(R.string.kickedOut), getString(R.string.kickedToLogin), null);
            }
        }
    }

    /**
     * Called only from the phone-permission callbacks. It posts the splash-end message after
     * splashDelay and shows any kicked-out dialog right away, so the dialog can appear over the
     * splash before the login check runs.
     */
    private void scheduleLoadingFinish() {
        getActivityHelper().sendEmptyMessageDelayed(dialogCode, splashDelay);
        showKickedOutDialog(getIntent());
    }

    @Override
    protected void setupActionBar() {

    }

    @Override
    protected void initViews() {
        loginLayout = findViewById(R.id.layout_loading_login);
        loginBackground = (ImageView) findViewById(R.id.iv_login_bkg);
        View btnWeixin = findViewById(R.id.layout_login_weixin);
        View btnQQ = findViewById(R.id.layout_login_qq);
        View btnPhone = findViewById(R.id.layout_login_phone);

        btnWeixin.setOnClickListener(this);
        btnQQ.setOnClickListener(this);
        btnPhone.setOnClickListener(this);

    }

    /**
     * Reads the cached splash-image entries stored under "loading_config" in the IM preferences;
     * the cast assumes the entry was written as an ArrayList of LoadingImageRes. initData treats a
     * null or empty result as no configured image.
     */
    public static ArrayList<LoadingImageRes> getLoadingConfig() {
        return (ArrayList<LoadingImageRes>) CacheJsonHelper.readObject(
                PreferencesUtil.getDefaultInstance().getImPreferences(), "loading_config");
    }

    @Override
    protected void initData() {
        SdkHelper.init(getApplication());
        ImageView loadingBkg = (ImageView) findViewById(R.id.iv_loading_bkg);
        // A re-login launch skips the configured splash image and keeps the default delay.
        if (!getIntent().getBooleanExtra("reLogin", false)) {
            List<LoadingImageRes> loadingImageRes = getLoadingConfig();
            if (loadingImageRes != null && loadingImageRes.size() > 0) {
                long currentTime = System.currentTimeMillis();
                // The time window is inclusive at both ends: with effectedFrom 1000, effectedTo
                // 5000 and a current time of 5000, the entry still applies. Each matching entry is
                // displayed into the same view and sets the longer delay.
                for (LoadingImageRes res : loadingImageRes) {
                    if (currentTime >= res.getEffectedFrom() && currentTime <= res.getEffectedTo()) {
                        splashDelay = 3000L;
                        ImageLoader.getInstance().displayImage(res.getImageUrl(), loadingBkg,
                                ImageLoaderUtil.getOptionsForResource(R.mipmap.loading));
                    }
                }
            }
        }
        UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.author");
        // The authorization helper reports third-party login results back to this activity through
        // onBundleReceived.
        authorHelper = new AuthorHelp(this, socialService, this);

        permissionHelper = new PermissionManager(this);
        // Permission callbacks drive everything that follows: storage, then phone, whose answer
        // leads to scheduleLoadingFinish.
        permissionHelper.request(permissionHelper.getStorageRequest(), this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes this activity as a login listener so LoginManager stops calling back into a
        // destroyed screen.
        LoginManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return getString(R.string.view_loading_activity);
    }


    @Override
    public void onClick(View v) {
        // Each third-party button records loginType before starting authorization, because
        // onBundleReceived reads that field to label the returned token. If the matching app is
        // not installed, only a dialog is shown and no authorization starts.
        switch (v.getId()) {
            case R.id.layout_login_weixin:
                loginType = ContactCountType.WX_COUNT;
                if (AppUtils.isAppInstalled(this, AuthorHelp.WECHAT_PACKAGE)) {
                    authorHelper.login(SHARE_MEDIA.WEIXIN);
                } else {
                    showConfirmDialog(dialogCode, null, "未安装微信", "确认", null);
                }
                break;
            case R.id.layout_login_qq:
                loginType = ContactCountType.QQ_COUNT;
                if (AppUtils.isAppInstalled(this, AuthorHelp.QQ_PACKAGE)) {
                    authorHelper.login(SHARE_MEDIA.QQ);
                } else {
                    showConfirmDialog(dialogCode, null, "未安装QQ", "确认", null);
                }
                break;
            case R.id.layout_login_phone:
                Intent intent = new Intent(this, PhoneLoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the splash-end message is handled; any other code is ignored.
        switch (msg.what) {

            case dialogCode:
                checkAutoLogin();
                break;
        }
    }

    //==================================== 操作方法 =============================================

    private void showLoginView() {
        // Makes the panel visible, then slides it from its measured height down to 0 so that it
        // rises from below. A second animation starts on the background image over fadeDuration.
        loginLayout.setVisibility(View.VISIBLE);
        int height = loginLayout.getMeasuredHeight();
        TranslateAnimator.create(AnimSpeed.of(2)).duration(slideDuration)
                .values(height, 0).start(loginLayout);
        loginBackground.setVisibility(View.VISIBLE);
        TranslateAnimator.create(AnimSpeed.of(1))
                .duration(fadeDuration).start(loginBackground);
    }

    /**
     * 检查是否需要进入首页
     */
    private void checkAutoLogin() {
        // Branches on the login status held by the application. SUCCESS marks the app as logged in
        // before auto-login, FAILURE retries with the last used login type and its saved
        // parameters, PROGRESS registers this activity to wait for the running attempt, and
        // OFFLINE or any other status shows the login panel. In the FAILURE case this activity is
        // the listener, so a failed retry reaches onLoginError and shows the panel.
        ActivityStack.log('d', "LoadingActivity", "check Auto Login-->" + MApplication.getInstance().getStatus().name());
        switch (MApplication.getInstance().getStatus()) {
            case SUCCESS:
                AppStatus.setAppStatus(LoginStatus.LOGIN_SUCCESS);
                LoginManager.getInstance((BaseActivity) this).autoLogin();
                break;
            case FAILURE:
                ContactCountType type = AccountManager.getLastLoginType(this);
                Map<String, Object> param = AccountManager.buildLoginParams(this, type);
                LoginManager.getInstance((BaseActivity) this).login(false, type, param, this);
                break;
            case PROGRESS:
                LoginManager.getInstance().waitForLogin(this);
                break;
            case OFFLINE:
                showLoginView();
                break;
            default:
                showLoginView();
                break;
        }

    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        // Builds the login parameters from the authorization result: the access token always, and
        // for WeChat also the "uid" value as userIdentity. QQ logins send the token alone.
        dismissLoading();
        Map<String, Object> loginParams = new HashMap<>();
        loginParams.put("access_token", bundle.getString("access_token"));
        if (loginType == ContactCountType.WX_COUNT) {
            loginParams.put("userIdentity", bundle.getString("uid"));
        }
        LoginManager.getInstance((BaseActivity) this).login(true, loginType, loginParams, this);
    }

    @Override
    public void onLoginComplete() {

    }

    @Override
    public void onLoginError() {
        // A failed login returns the user to the panel so they can pick another method.
        showLoginView();
    }

    //动态权限
    // ==================================== 权限:START =====================================
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the permission manager, which reports them through
        // onGranted or onDenied with the request code.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onGranted(int code) {
        switch (code) {
            case Permissions.REQUEST_CODE_PHONE:
                scheduleLoadingFinish();
                break;
            case Permissions.REQUEST_CODE_STORAGE:
                // The phone permission is requested only after storage is granted; it is never
                // requested from initData.
                permissionHelper.request(permissionHelper.getPhoneRequest(), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDenied(int code) {
        switch (code) {
            case Permissions.REQUEST_CODE_PHONE:
                // A phone-permission denial still lets the splash continue, so that permission is
                // optional.
                scheduleLoadingFinish();
                break;
            case Permissions.REQUEST_CODE_STORAGE:
                // A storage denial only shows a toast; the flow does not continue from here.
                ToastUtil.showToast("获取权限失败，应用无法使用");
                break;
            default:
                break;
        }
    }
    //==================================== 权限:END ====================================
}
