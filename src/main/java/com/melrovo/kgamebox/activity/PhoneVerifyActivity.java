/*
 * Second step of phone registration and password reset. It receives the number and the AuthType
 * from createIntent, starts a 60-second resend countdown, and enables the next button once both a
 * code and a password are entered. After validatePassword accepts the password, REGISTER submits
 * the registration through LoginManager, and RESET_PWD resets the password and then logs in with
 * the new one. Each resend restarts the countdown, and onDestroy cancels it.
 */
package com.melrovo.kgamebox.activity;

import android.content.Context;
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
import com.melrovo.kgamebox.enums.AuthType;
import com.melrovo.kgamebox.enums.ContactCountType;
import com.melrovo.kgamebox.library.CountDownHelper;
import com.melrovo.kgamebox.library.LoginManager;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.net.callback.UniversalResponseCallback;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.util.RegexUtil;
import com.melrovo.kgamebox.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送验证码后填写验证码和密码
 */
public class PhoneVerifyActivity extends BaseActivity {
    /**
     * Resend lock of 60 ticks, one per resendIntervalMs (1000 ms), so the button is re-enabled
     * about a minute after the last send.
     */
    private static final int resendSeconds = 60;
    private static final long resendIntervalMs = 1000L;
    private String phoneNumber;
    private AuthType verificationType;
    private Button resendButton;
    private Button nextButton;
    private EditText codeInput;
    private EditText passwordInput;

    private CountDownHelper countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify);
        final Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phoneNumber");
        // Read before initToolbar. setupActionBar switches on this value, and switching on a null
        // enum throws a NullPointerException.
        verificationType = (AuthType) intent.getSerializableExtra("verificationType");
        initToolbar();
    }

    /**
     * Builds the launch intent with the same extra keys that onCreate reads; changing a key in
     * only one place would leave those fields null.
     */
    public static Intent createIntent(Context context, String phoneNumber, AuthType requestType) {
        final Intent intent = new Intent(context, PhoneVerifyActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("verificationType", requestType);
        return intent;
    }

    @Override
    protected void setupActionBar() {
        // Any other type leaves the toolbar title unchanged.
        switch (verificationType) {
            case REGISTER:
                toolbar.setTitle(R.string.titlePhoneVerifySetPwd);
                break;
            case RESET_PWD:
                toolbar.setTitle(R.string.titlePhoneVerifyResetPwd);
                break;
            default:
                break;
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        final TextView phoneNumberText = (TextView) findViewById(R.id.tv_verify_phone_number);
        codeInput = (EditText) findViewById(R.id.et_verify_code);
        resendButton = (Button) findViewById(R.id.btn_verify_resend);
        passwordInput = (EditText) findViewById(R.id.et_verify_password);
        nextButton = (Button) findViewById(R.id.btn_verify_next);

        resendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        phoneNumberText.setText(phoneNumber);
        // The countdown starts as the screen opens, so the first resend waits out the full
        // interval from that moment.
        startResendCountdown();

        // As on the login screen, one watcher checks both fields on every change. Next stays
        // disabled until both the code and the password are non-empty.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasCode = !TextUtils.isEmpty(codeInput.getText().toString());
                boolean hasPassword = !TextUtils.isEmpty(passwordInput.getText().toString());
                nextButton.setEnabled(hasCode && hasPassword);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        codeInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewPhoneVerifyActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resending issues a new code request with the same type and restarts the countdown
            // immediately, without waiting for the response.
            case R.id.btn_verify_resend:
                GameApi.sendSecurityCode(phoneNumber, verificationType.getValue(), new UniversalResponseCallback(this));
                startResendCountdown();
                break;
            case R.id.btn_verify_next:
                if (validatePassword()) {
                    // Types other than REGISTER and RESET_PWD do nothing here.
                    switch (verificationType) {
                        case REGISTER:
                            submitRegistration();
                            break;
                        case RESET_PWD:
                            resetPassword();
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    //==================================== 其他 ==============================================

    private boolean validatePassword() {
        // Two checks run in order: letters and digits only, then 6 to 16 characters. For example,
        // "abc_123" fails the first check and shows the letters-and-digits toast. "abc12" passes
        // the first check but fails the length check, having only five characters.
        final String password = passwordInput.getText().toString();
        if (!RegexUtil.matches(password, "[a-zA-Z0-9]*")) {
            ToastUtil.showToast("密码只支持数字和字母");
            return false;
        } else if (!RegexUtil.matches(password, "^\\w{6,16}$*")) {
            ToastUtil.showToast("密码请设置6-16位");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 注册账号
     */
    private void submitRegistration() {
        // The loading dialog is shown before the request. Only the password passes through
        // ToastUtil.encrypt here; the number and the code are sent as they are.
        showCancelableLoading(false, null);
        final String contactCount = this.phoneNumber;
        final String password = ToastUtil.encrypt(passwordInput.getEditableText().toString());
        LoginManager.getInstance(this).registerPhone(this, ContactCountType.PHONE_COUNT, contactCount,
                password, codeInput.getEditableText().toString());
    }

    /**
     * 重置密码并自动登录
     */
    private void resetPassword() {
        showCancelableLoading(false, null);
        // The number and password are encrypted once and reused for the follow-up login, so the
        // login sends the same values the reset used.
        final String phone = ToastUtil.encrypt(phoneNumber);
        final String password = ToastUtil.encrypt(passwordInput.getEditableText().toString());
        final String code = codeInput.getEditableText().toString();
        LoginManager.getInstance(this).resetPassword(phone, password, code, new ResponseCallback<UniversalResponse>(this) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse responseEntity) {
                // Automatic login happens only when the reset returns true; otherwise the user stays
                // here, the callback having already closed the loading dialog.
                if (responseEntity != null && responseEntity.isResult()) {
                    final Map<String, Object> loginParams = new HashMap<>();
                    loginParams.put("user_phoneumber", phone);
                    loginParams.put("user_password", password);
                    LoginManager.getInstance(PhoneVerifyActivity.this).login(true, ContactCountType.PHONE_COUNT, loginParams, PhoneVerifyActivity.this);
                }
            }

            @Override
            protected void onError(ErrorResponse errorEntity, Throwable exception) {

            }
        });
    }

    private void startResendCountdown() {
        // Any running timer is cancelled first, so a resend never leaves two countdowns updating
        // the button.
        cancelCountdown();
        countDownTimer = new CountDownHelper(getString(R.string.resendFormat),
                resendSeconds, resendIntervalMs, new CountDownHelper.TickListener() {
            @Override
            public void onTick(final String text) {
                // Tick and finish callbacks post to the UI thread before touching the button. Each
                // tick rewrites the text built from the resendFormat string and keeps the button
                // disabled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resendButton.setText(text);
                        resendButton.setEnabled(false);
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resendButton.setText(getString(R.string.resend));
                        resendButton.setEnabled(true);
                    }
                });
            }
        });
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no more ticks post updates to the views of a finished screen.
        cancelCountdown();
        super.onDestroy();
    }

    private void cancelCountdown() {
        // The null check lets this run before any timer exists, as on the first
        // startResendCountdown. Clearing the field afterwards makes a second call do nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
