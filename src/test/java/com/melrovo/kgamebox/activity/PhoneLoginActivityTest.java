/*
 * Logs in through PhoneLoginActivity's two fields with a user added directly on StartHost.http,
 * after launching the app and running it until the login screen is on top. The first test checks
 * success through HomePageActivity and the uid that MApplication holds. The second checks the rule
 * that enables the login button, and the failure path, where the server's message appears as a
 * toast and the status becomes ResultState.FAILURE.
 */
package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.widget.EditText;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.enums.ResultState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/** Phone login from README's start: a typed account logs in and opens home; the error paths. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class PhoneLoginActivityTest {

    @Test
    public void typedPhoneAndPasswordLogInAndOpenHome() throws Exception {
        StartHost.startStandIns();
        long uid = StartHost.http.addUser("13800220001", "secret1", "player13800220001");
        StartHost host = StartHost.launch();
        // runUntil returns the activity named PhoneLoginActivity once it is on top, within the
        // 20000 limit it is given.
        Activity login = host.runUntil("PhoneLoginActivity", 20000);
        ((EditText) login.findViewById(R.id.et_login_phone_number)).setText("13800220001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        host.waitFor(() -> host.top() instanceof HomePageActivity);
        // The uid returned by addUser must be the one the app stored after logging in.
        assertEquals(uid, MApplication.getUid());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndAnEmptyFieldKeepsLoginOff() throws Exception {
        StartHost.startStandIns();
        StartHost.http.addUser("13800220002", "secret2", "player13800220002");
        StartHost host = StartHost.launch();
        Activity login = host.runUntil("PhoneLoginActivity", 20000);
        EditText phone = login.findViewById(R.id.et_login_phone_number);
        EditText password = login.findViewById(R.id.et_login_password);
        // The button stays disabled until both fields hold text: off with neither, still off with
        // only the phone, on once the password is typed.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        phone.setText("13800220002");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());

        password.setText("wrong");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
        // The toast shows the server's error text for a wrong password unchanged.
        host.waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // One more step, so that any screen change the failure caused has happened before the top
        // activity is checked.
        host.step();
        assertTrue(host.top() instanceof PhoneLoginActivity);
        assertEquals(ResultState.FAILURE, MApplication.getInstance().getStatus());
    }
}
