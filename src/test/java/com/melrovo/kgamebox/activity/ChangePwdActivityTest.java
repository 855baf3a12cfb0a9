package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.enums.ContactCountType;
import com.melrovo.kgamebox.stub.TestGameServer;
import com.melrovo.kgamebox.util.AccountManager;
import com.melrovo.kgamebox.util.ToastUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * Changing the password from the settings, from README's start: the screen has the code sent by
 * SMS to the account's phone, then its submit replaces the password on the game server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class ChangePwdActivityTest {

    @After
    public void end() {
        StartHost.endProcess();
    }
    private static final String PHONE = "13800190020";

    @Test
    public void settingsChangeThePasswordWithTheSmsCode() throws Exception {
        StartHost.startStandIns();
        StartHost.saveAccount(PHONE, "oldpass1");
        final StartHost host = StartHost.launch();
        Activity home = host.runUntil("HomePageActivity", 20000);
        SettingsSteps.open(host, home, "修改密码");
        host.waitFor(() -> host.top() instanceof ChangePwdActivity);
        final Activity screen = host.top();
        // The screen shows the logged-in account's phone number, taken from the saved account.
        assertEquals(PHONE, ((TextView) screen.findViewById(R.id.tv_phone_number)).getText().toString());

        final Button resend = (Button) screen.findViewById(R.id.btn_change_pwd_resend);
        resend.performClick();
        // The button is disabled as soon as it is clicked, before the server answers.
        assertFalse(resend.isEnabled());
        // the server sent the code: the countdown starts
        host.waitFor(() -> resend.getText().toString().startsWith("重新发送("));
        String code = StartHost.http.smsCodeFor(PHONE);
        assertNotNull(code);

        ((EditText) screen.findViewById(R.id.et_verify_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText("newpass1");
        screen.findViewById(R.id.btn_change_pwd_submit).performClick();
        // A successful submit closes the screen and returns to the settings.
        host.waitFor(() -> host.top() instanceof SettingsActivity);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The old password must now fail on the server and the new one must succeed.
        assertFalse(TestGameServer.logsIn(PHONE, "oldpass1"));
        assertTrue(TestGameServer.logsIn(PHONE, "newpass1"));
        // the automatic login of the next start uses the new password
        assertEquals(ToastUtil.encrypt("newpass1"), AccountManager.getLoginParams(screen, ContactCountType.PHONE_COUNT).get("user_password"));
    }
}
