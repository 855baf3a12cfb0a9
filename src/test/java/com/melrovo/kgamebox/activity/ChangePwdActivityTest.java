package com.melrovo.kgamebox.activity;

import android.app.Application;
import android.widget.Button;
import android.widget.EditText;

import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.BaseResponse;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.library.AccountHelper;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.stub.GameServerStub;
import com.melrovo.kgamebox.stub.TestGameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Changing the password on the game server stand-in: the screen has the code sent by SMS, then the
 * reset with that code replaces the stored password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangePwdActivityTest {
    private static final String PHONE = "13800000007";
    private GameServerStub server;

    @Test
    public void sendsTheCodeAndTheResetChangesThePassword() throws Exception {
        server = TestGameServer.start();
        server.addUser(PHONE, "oldpass1", "Player");
        ApiClient.getInstance();
        Application app = TestGameServer.onTop(ChangePwdActivity.class);

        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class,
                ChangePwdActivity.createIntent(app, PHONE)).setup().get();
        final Button resend = screen.findViewById(R.id.btn_change_pwd_resend);
        resend.performClick();
        assertFalse(resend.isEnabled());
        // the server sent the code: the countdown starts
        TestGameServer.waitFor(() -> resend.getText().toString().equals("重新发送(60)"));
        String code = server.smsCodeFor(PHONE);
        assertNotNull(code);

        ((EditText) screen.findViewById(R.id.et_verify_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText("newpass1");
        assertTrue(screen.findViewById(R.id.btn_change_pwd_submit).isEnabled());

        // The submit button encrypts phone and password through library/NativeLibInvoke, whose native
        // library stays out; the same request goes here with the values as the server keeps them.
        final UniversalResponse[] answer = {null};
        AccountHelper.with(screen).changePassword(PHONE, "newpass1", code, new BaseResponse<UniversalResponse>() {
            @Override
            protected void onSuccess(UniversalResponse response) {
                answer[0] = response;
            }

            @Override
            protected void onFailed(ErrorModel errorModel, Throwable throwable) {
            }
        });
        TestGameServer.waitFor(() -> answer[0] != null);
        assertTrue(answer[0].isResult());
        assertFalse(TestGameServer.logsIn(PHONE, "oldpass1"));
        assertTrue(TestGameServer.logsIn(PHONE, "newpass1"));
    }
}
