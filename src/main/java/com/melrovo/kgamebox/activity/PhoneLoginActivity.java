/*
 * Phone-number login screen with WeChat and QQ shortcuts. The number and password are encrypted
 * with ToastUtil.encrypt and sent to LoginManager as a PHONE_COUNT login. The shortcuts start
 * third-party authorization through AuthorHelp; its result returns in onBundleReceived and becomes
 * a login with the platform's token. Links open the password-reset and registration screens. This
 * activity is passed as the listener in every login call and is unregistered in onDestroy.
 */
package com.melrovo.kgamebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.callback.BundleListener;
import com.melrovo.kgamebox.enums.ContactCountType;
import com.melrovo.kgamebox.library.AuthorHelp;
import com.melrovo.kgamebox.library.LoginManager;
import com.melrovo.kgamebox.util.AppUtils;
import com.melrovo.kgamebox.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机快捷登录界面
 */
public class PhoneLoginActivity extends BaseActivity implements BundleListener, LoginManager.LoginListener {

    private EditText phoneNumberInput;
    private EditText passwordInput;

    private AuthorHelp authorHelper;
    private UMSocialService socialService;
    /**
     * Platform chosen by the last shortcut tap. onBundleReceived uses it to label the returned
     * token and to decide whether to add the WeChat uid.
     */
    private ContactCountType loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        initToolbar();
    }

    //==================================== Override Methods ================================

    @Override
    protected void setupActionBar() {
        toolbar.setTitle(R.string.titlePhoneLogin);
    }

    @Override
    protected void initViews() {
        phoneNumberInput = (EditText) findViewById(R.id.et_login_phone_number);
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        final Button loginButton = (Button) findViewById(R.id.btn_login);
        final TextView registerText = (TextView) findViewById(R.id.tv_login_register);
        final TextView forgotPwdText = (TextView) findViewById(R.id.tv_login_forgot_pwd);
        final TextView quickLoginQqText = (TextView) findViewById(R.id.tv_quick_login_qq);
        final TextView quickLoginWeixinText = (TextView) findViewById(R.id.tv_quick_login_weixin);

        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgotPwdText.setOnClickListener(this);
        quickLoginQqText.setOnClickListener(this);
        quickLoginWeixinText.setOnClickListener(this);

        // One watcher serves both fields and checks both on every change, so the login button is
        // enabled only while neither field is empty. Typing a number with an empty password keeps
        // it disabled.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasPhoneNumber = !TextUtils.isEmpty(phoneNumberInput.getText().toString());
                boolean hasPassword = !TextUtils.isEmpty(passwordInput.getText().toString());
                loginButton.setEnabled(hasPhoneNumber && hasPassword);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        phoneNumberInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() {
        socialService = UMServiceFactory.getUMSocialService("com.umeng.author");
        // The helper must exist before a shortcut is tapped, since onClick calls login on it.
        authorHelper = new AuthorHelp(this, socialService, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LoginManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return getString(R.string.view_phone_login_activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_forgot_pwd:
                Intent intent = new Intent(this, ResetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                performPhoneLogin();
                break;
            case R.id.tv_login_register:
                intent = new Intent(this, PhoneRegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_quick_login_qq:
                loginType = ContactCountType.QQ_COUNT;
                if (AppUtils.isAppInstalled(this, AuthorHelp.QQ_PACKAGE)) {
                    authorHelper.login(SHARE_MEDIA.QQ);
                } else {
                    showConfirmDialog(0, null, "未安装QQ", "确认", null);
                }
                break;
            case R.id.tv_quick_login_weixin:
                loginType = ContactCountType.WX_COUNT;
                if (AppUtils.isAppInstalled(this, AuthorHelp.WECHAT_PACKAGE)) {
                    authorHelper.login(SHARE_MEDIA.WEIXIN);
                } else {
                    showConfirmDialog(0, null, "未安装微信", "确认", null);
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    //==================================== 其他 ==============================================

    private void performPhoneLogin() {
        // A loading indicator is shown before the request. Both the number and the password pass
        // through ToastUtil.encrypt and are stored under the keys used by the reset-password login
        // as well.
        showLoading();
        Map<String, Object> loginParams = new HashMap<>();
        loginParams.put("user_phoneumber", ToastUtil.encrypt(phoneNumberInput.getEditableText().toString()));
        loginParams.put("user_password", ToastUtil.encrypt(passwordInput.getEditableText().toString()));
        LoginManager.getInstance((BaseActivity) this).login(true, ContactCountType.PHONE_COUNT, loginParams, this);
    }

    //===================================== Login Callbacks ===============================

    @Override
    public void onLoginComplete() {

    }

    @Override
    public void onLoginError() {

    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        // Same parameter building as on the splash screen: the access token always, plus the "uid"
        // value as userIdentity only for WeChat.
        dismissLoading();
        Map<String, Object> loginParams = new HashMap<>();
        loginParams.put("access_token", bundle.getString("access_token"));
        if (loginType == ContactCountType.WX_COUNT) {
            loginParams.put("userIdentity", bundle.getString("uid"));
        }
        LoginManager.getInstance((BaseActivity) this).login(true, loginType, loginParams, this);
    }
}
