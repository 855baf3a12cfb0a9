/*
 * Both the register link and the forgot-password link of PhoneLoginActivity lead through
 * PhoneRegisterActivity to PhoneVerifyActivity. askCode walks that path for a phone number. verify
 * then fills in the code the server issued for that phone, together with a new password, and waits
 * for home. Outside the app, the tests check the server's answer to a direct login: 200 for a new
 * account's password, and 400 for a password that the reset replaced.
 */
package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.widget.EditText;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * Register and reset password from README's start: the phone screen asks the stand-in for an SMS
 * code, the verify screen sends it with the password, and the app logs in at the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class PhoneVerifyActivityTest {

    /** From the phone login, opens the screen behind the link and asks a code for phone. */
    private static Activity askCode(StartHost host, int link, String phone) throws Exception {
        // link is the id of the view clicked on the login screen, and both flows go through the
        // same two screens after it.
        host.runUntil("PhoneLoginActivity", 20000).findViewById(link).performClick();
        host.waitFor(() -> host.top() instanceof PhoneRegisterActivity);
        Activity screen = host.top();
        ((EditText) screen.findViewById(R.id.et_register_phone_number)).setText(phone);
        screen.findViewById(R.id.btn_register).performClick();
        // Reaching PhoneVerifyActivity shows the code was requested; verify reads its value from
        // the server.
        host.waitFor(() -> host.top() instanceof PhoneVerifyActivity);
        return host.top();
    }

    private static void verify(StartHost host, Activity screen, String phone, String password) throws Exception {
        ((EditText) screen.findViewById(R.id.et_verify_code)).setText(StartHost.http.smsCodeFor(phone));
        ((EditText) screen.findViewById(R.id.et_verify_password)).setText(password);
        screen.findViewById(R.id.btn_verify_next).performClick();
        host.waitFor(() -> host.top() instanceof HomePageActivity);
    }

    @Test
    public void registerWithTheSmsCodeLogsInAtHome() throws Exception {
        StartHost.startStandIns();
        StartHost host = StartHost.launch();
        Activity screen = askCode(host, R.id.tv_login_register, "13800220011");
        verify(host, screen, "13800220011", "newpass1");
        // A freshly registered account has no known uid in advance, so any positive uid shows that
        // the app stored a logged-in user.
        assertTrue(MApplication.getUid() > 0);
        assertEquals(200, loginStatus("13800220011", "newpass1"));
    }

    @Test
    public void resetPasswordLogsInWithTheNewOneAndTheOldOneFails() throws Exception {
        StartHost.startStandIns();
        long uid = StartHost.http.addUser("13800220012", "oldpass1", "player13800220012");
        StartHost host = StartHost.launch();
        Activity screen = askCode(host, R.id.tv_login_forgot_pwd, "13800220012");
        // The reset flow must land on exactly PhoneVerifyActivity; == rejects a subclass, which
        // instanceof would accept.
        assertTrue(screen.getClass() == PhoneVerifyActivity.class);
        verify(host, screen, "13800220012", "newpass2");
        assertEquals(uid, MApplication.getUid());
        // A 400 for the old password shows that the reset replaced it, rather than adding a second
        // valid password.
        assertEquals(400, loginStatus("13800220012", "oldpass1"));
    }

    /** The HTTP status of a login on the stand-in, outside the app. */
    private static int loginStatus(String phone, String password) throws Exception {
        // A form-style POST built by hand; the phone and password are appended unencoded, so they
        // must need no URL encoding, as these digits and letters do.
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("kgamebox.baseUrl") + "securities/login").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.getOutputStream().write(("user_phoneumber=" + phone + "&user_password=" + password).getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and returns the status, 400 included, without throwing
        // as getInputStream would.
        return http.getResponseCode();
    }
}
