/*
 * Reuses the registration screen and replaces only its title and the register button's handling.
 * After a local check of the phone number, it asks the server for a code of the RESET_PWD type. On
 * success it opens the verification screen for that number.
 */
package com.melrovo.kgamebox.activity;

import android.view.View;
import android.widget.EditText;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.enums.AuthType;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.RegexUtil;
import com.melrovo.kgamebox.util.ToastUtil;

/**
 * "Forgot password" from the phone login: the same phone number screen as the registration, but
 * the code it asks for resets the password, which {@link PhoneVerifyActivity} then sets.
 */
public class ResetPwdActivity extends PhoneRegisterActivity {

    @Override
    protected void setupActionBar() {
        toolbar.setTitle(getString(R.string.titlePhoneVerifyResetPwd));
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are dropped, so the other buttons of the inherited layout do
        // nothing on this screen.
        if (v.getId() != R.id.btn_register) {
            return;
        }
        final String phoneNumber = ((EditText) findViewById(R.id.et_register_phone_number)).getText().toString();
        // A number that fails the pattern only shows a toast and never reaches the server.
        if (!RegexUtil.matches(phoneNumber, "^1\\d{10}$*")) {
            ToastUtil.showToast("您的手机号码格式不正确");
            return;
        }
        GameApi.sendSecurityCode(phoneNumber, AuthType.RESET_PWD.getValue(), new ResponseCallback<UniversalResponse>(this) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse response) {
                // The number already checked above is passed on together with the same RESET_PWD
                // type used for the code request.
                startActivity(PhoneVerifyActivity.createIntent(ResetPwdActivity.this, phoneNumber, AuthType.RESET_PWD));
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        });
    }
}
