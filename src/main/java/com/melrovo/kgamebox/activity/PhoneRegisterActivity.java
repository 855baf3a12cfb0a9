/*
 * Collects a phone number for registration and asks the server to send a security code of the
 * REGISTER type. On success it opens PhoneVerifyActivity with the number and that type, where the
 * code and password are entered. The register button stays disabled while the field is empty.
 */
package com.melrovo.kgamebox.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.enums.AuthType;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.util.RegexUtil;
import com.melrovo.kgamebox.util.ToastUtil;

public class PhoneRegisterActivity extends BaseActivity {

    private EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register);
        initToolbar();
    }

    @Override
    protected void setupActionBar() {
        toolbar.setTitle(getString(R.string.titlePhoneRegister));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        phoneInput = (EditText) findViewById(R.id.et_register_phone_number);
        final Button registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        // Starts disabled so an empty field cannot be submitted; the watcher below enables it
        // after the first character.
        registerButton.setEnabled(false);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                registerButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected String getPageName() {
        return getString(R.string.view_phone_register_activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                final String phoneNumber = phoneInput.getText().toString();
                // The number must start with 1 followed by ten digits. An entry of "1" and ten
                // digits passes, while a ten-digit entry fails and only shows a toast, with no
                // request sent.
                if (RegexUtil.matches(phoneNumber, "^1\\d{10}$*")) {
                    final AuthType authType = AuthType.REGISTER;
                    GameApi.sendSecurityCode(phoneNumber, authType.getValue(), new ResponseCallback<UniversalResponse>(this) {
                        @Override
                        public Class<UniversalResponse> getModelClass() {
                            return UniversalResponse.class;
                        }

                        @Override
                        protected void onSuccess(UniversalResponse responseEntity) {
                            // The verify screen is opened only after the code request succeeds. It
                            // carries the number and the REGISTER type, which that screen uses to
                            // choose its title and its submit action.
                            startActivity(PhoneVerifyActivity.createIntent(PhoneRegisterActivity.this, phoneNumber, authType));
                        }

                        @Override
                        protected void onError(ErrorResponse errorEntity, Throwable exception) {

                        }
                    });
                } else {
                    ToastUtil.showToast("您的手机号码格式不正确");
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
