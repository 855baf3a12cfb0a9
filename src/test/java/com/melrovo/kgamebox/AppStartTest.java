/*
 * Drives three app starts through StartHost: with no saved account the start ends at the phone
 * login, offline and without the settings hint; a permission refused for good shows that hint and
 * the start still reaches the phone login; a saved account opens the home screen and logs in to
 * the IM server. The @After ends the app's process after each test, so its screens, services and
 * IM controller do not carry into the next start in this JVM.
 */
package com.melrovo.kgamebox;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import com.melrovo.kgamebox.activity.HomePageActivity;
import com.melrovo.kgamebox.activity.PhoneLoginActivity;
import com.melrovo.kgamebox.enums.ResultState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/** The two starts of README's "Start", through {@link StartHost}. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class AppStartTest {

    @After
    public void end() {
        StartHost.endProcess();
    }

    @Test
    public void withoutSavedAccountTheStartEndsAtThePhoneLogin() throws Exception {
        StartHost.startStandIns();
        // runUntil gives up after 20 s and returns whatever screen is on top, so a timeout shows
        // up as a wrong class here.
        Activity screen = StartHost.launch().runUntil("PhoneLoginActivity", 20000);
        assertSame(PhoneLoginActivity.class, screen.getClass());
        assertEquals(ResultState.OFFLINE, MApplication.getInstance().getStatus());
        // With nothing refused the host grants each requested permission, so no showing dialog
        // should carry the settings text.
        assertFalse("every permission allowed: no hint to open the settings", settingsHintShown());
    }

    @Test
    public void aPermissionRefusedForGoodShowsTheHintToOpenTheSettingsAndTheStartGoesOn() throws Exception {
        StartHost.startStandIns();
        StartHost host = StartHost.launch();
        // launch answered no permission request yet (its step ran before the first screen opened),
        // so this refusal already holds for the launcher's first request.
        host.refuse(Manifest.permission.READ_PHONE_STATE);
        host.waitFor(AppStartTest::settingsHintShown);
        assertSame(PhoneLoginActivity.class, host.runUntil("PhoneLoginActivity", 20000).getClass());
    }

    private static boolean settingsHintShown() {
        // Only dialogs still showing count, since a dialog shown earlier may have been dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && StartHost.texts(dialog.getWindow().getDecorView()).contains("请从设置中开启权限再使用")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withSavedAccountTheAppLogsInThroughTheStandInsAndOpensHome() throws Exception {
        StartHost.startStandIns();
        // The returned uid is the id that the app and the IM login are expected to use once the
        // restarted application logs in from the saved account.
        final long uid = StartHost.saveAccount("13800000001", "secret1");
        // logins of apps that other tests started in this JVM are no part of this start
        StartHost.im.logins.clear();
        StartHost host = StartHost.launch();
        Activity screen = host.runUntil("HomePageActivity", 20000);
        assertSame(HomePageActivity.class, screen.getClass());
        assertEquals(uid, MApplication.getUid());
        // The IM login can land after the home screen opens, so the test keeps stepping the device
        // instead of checking at once.
        host.waitFor(() -> StartHost.im.logins.contains(uid));
        String texts = StartHost.print(screen).toString();
        // The texts go in as the failure message; the expected nickname is "player" plus the phone
        // given at registration, and the coin line shows zero.
        assertTrue(texts, texts.contains("player13800000001") && texts.contains("我的金币：0"));
    }
}
