/*
 * Lets a user whose phone number is already known request a password-reset verification code and
 * set a new password. The phone number arrives as the "phoneNumber" intent extra that createIntent
 * puts in; initData stores it and initViews displays it, so initData has to run before initViews.
 * One text watcher on both input fields enables the submit button only when the code is long
 * enough and the password is non-empty. Resending disables its button until the request fails or a
 * countdown of about 60 seconds ends. Submitting encodes the phone number and password, sends them
 * with the code through AccountHelper, and on success saves the encoded password and closes the
 * screen.
 */
package com.melrovo.kgamebox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.enums.AuthType;
import com.melrovo.kgamebox.library.AccountHelper;
import com.melrovo.kgamebox.model.SystemConfig;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.net.request.QualifyingRequests;
import com.melrovo.kgamebox.util.DensityUtils;
import com.melrovo.kgamebox.util.LoginPrefs;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.BaseResponse;
import com.dalvatra.lib.util.ToastUtil;

public class ChangePwdActivity extends BaseActivity {

    /**
     * The number is sent raw when requesting a code, but encoded with DensityUtils.encode when
     * changing the password.
     */
    private String phoneNumber;
    private EditText verifyCodeEdit;
    private EditText newPwdEdit;
    private Button resendButton;
    private Button submitButton;

    /**
     * Kept in a field so that a new countdown can cancel the one already running, and so that
     * onDestroy can stop it.
     */
    private CountDownTimer countDownTimer;
    private static final int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initToolbar();
    }

    @Override
    protected void setupActionBar() {
        toolbar.setTitle(R.string.titleChangePwd);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The key must match the one createIntent writes.
        phoneNumber = intent.getStringExtra("phoneNumber");
    }

    @Override
    protected void initViews() {
        TextView phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
        resendButton = (Button) findViewById(R.id.btn_change_pwd_resend);
        newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
        submitButton = (Button) findViewById(R.id.btn_change_pwd_submit);

        resendButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        phoneNumberText.setText(phoneNumber);

        // Both fields share this watcher, and it rereads both fields on every change, so editing
        // either one re-checks the submit button.
        final TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                boolean codeEnable = false;
                // The code counts only once its length reaches getEnableCodeCount. For example,
                // with a count of 4, "123" keeps submit disabled and "1234" enables it, provided
                // the password is non-empty.
                if (!TextUtils.isEmpty(verifyCodeEdit.getText().toString())
                        && verifyCodeEdit.getText().toString().length() >= SystemConfig.getSystemConfig().getEnableCodeCount()) {
                    codeEnable = true;
                }
                boolean passwordEnable = false;
                if (!TextUtils.isEmpty(newPwdEdit.getText().toString())) {
                    passwordEnable = true;
                }
                submitButton.setEnabled(codeEnable && passwordEnable);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        verifyCodeEdit.addTextChangedListener(textWatcher);
        // The length filter stops typing past getMaxCodeCount, so an accepted code is between the
        // enable count and the max count in length.
        verifyCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SystemConfig.getSystemConfig().getMaxCodeCount())});
        newPwdEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.view_change_pwd);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_change_pwd_resend:
                requestVerifyCode();
                break;
            case R.id.btn_change_pwd_submit:
                String newPwd = newPwdEdit.getEditableText().toString();
                // An invalid password returns before the loading indicator appears, so no request
                // is sent.
                if (!DensityUtils.isValidPassword(newPwd)) {
                    return;
                }
                // Both callbacks below dismiss this loading indicator, on success and on failure.
                showCancelableLoading(false, null);

                // These are final so the callback can save the same encoded password that was
                // sent.
                final String encodedPhoneNumber = DensityUtils.encode(phoneNumber);
                final String encodedPassword = DensityUtils.encode(newPwd);
                String verifyCode = verifyCodeEdit.getEditableText().toString();
                AccountHelper.with(this).changePassword(encodedPhoneNumber, encodedPassword, verifyCode, new BaseResponse<UniversalResponse>() {

                    @Override
                    protected void onSuccess(UniversalResponse response) {
                        onResult((UniversalResponse) response);
                    }

                    protected void onResult(UniversalResponse response) {
                        dismissLoading();
                        // A null or false result only hides the loading indicator and leaves the
                        // screen open for another try.
                        if (response != null && response.isResult()) {
                            ToastUtil.showShort("修改密码成功");
                            LoginPrefs.savePassword(encodedPassword);
                            finish();
                        }
                    }

                    @Override
                    protected void onFailed(ErrorModel error, Throwable throwable) {
                        dismissLoading();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void requestVerifyCode() {
        // The code is requested for the raw phone number, using the RESET_PWD auth type value.
        QualifyingRequests.sendVerifyCode(phoneNumber, AuthType.RESET_PWD.getValue(), new BaseResponse<UniversalResponse>() {
            @Override
            protected void onSuccess(UniversalResponse response) {
                onResult((UniversalResponse) response);
            }

            protected void onResult(UniversalResponse response) {
                // The countdown starts only when the server accepts the request; otherwise the
                // button is enabled again right away so the user can retry.
                if (response != null && response.isResult()) {
                    startCountDown();
                } else {
                    if (resendButton != null) {
                        resendButton.setEnabled(true);
                    }
                }
            }

            @Override
            protected void onFailed(ErrorModel error, Throwable throwable) {
                if (resendButton != null) {
                    resendButton.setEnabled(true);
                }
            }
        });
        // The button stays disabled from here until the failure path or the countdown's onFinish
        // enables it again.
        resendButton.setEnabled(false);
    }

    private void startCountDown() {
        // Cancelling the old timer stops two timers from both writing to the button text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer runs 60100 ms with 1000 ms ticks. The extra 100 ms makes the first tick, at
        // about 60100 ms, round to 60, and later ticks near 59098 and 58097 show 59 and 58.
        countDownTimer = new CountDownTimer(60100L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding instead of truncating keeps the label right when a tick lands just
                // under a whole second; 58990 ms shows 59, not 58.
                long seconds = Math.round((double) (millisUntilFinished / 1000.0));//四舍五入
                resendButton.setText(String.format(getString(R.string.resendFormat), seconds));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is enabled again and its label goes back
                // from the countdown text to the plain send label.
                resendButton.setEnabled(true);
                resendButton.setText(R.string.sendVerifyCode);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Pairs with the AccountHelper.with(this) call used for the password change.
        AccountHelper.getInstance().unregister(this);
    }

    /**
     * Callers must use this builder so the extra that initData reads is present.
     */
    public static Intent createIntent(Context context, String phoneNumber) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        return intent;
    }
}
