package com.melrovo.kgamebox;

import android.app.Activity;

import com.melrovo.kgamebox.activity.HomePageActivity;
import com.melrovo.kgamebox.activity.PhoneLoginActivity;
import com.melrovo.kgamebox.enums.ResultState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/** The two starts of README's "Start", through {@link StartHost}. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class AppStartTest {

    @Test
    public void withoutSavedAccountTheStartEndsAtThePhoneLogin() throws Exception {
        StartHost.startStandIns();
        Activity screen = StartHost.launch().runUntil("PhoneLoginActivity", 20000);
        assertSame(PhoneLoginActivity.class, screen.getClass());
        assertEquals(ResultState.OFFLINE, MApplication.getInstance().getStatus());
    }

    @Test
    public void withSavedAccountTheAppLogsInThroughTheStandInsAndOpensHome() throws Exception {
        StartHost.startStandIns();
        long uid = StartHost.saveAccount("13800000001", "secret1");
        Activity screen = StartHost.launch().runUntil("HomePageActivity", 20000);
        assertSame(HomePageActivity.class, screen.getClass());
        assertEquals(uid, MApplication.getUid());
        assertEquals(Long.valueOf(uid), StartHost.im.logins.poll(10, TimeUnit.SECONDS));
        String texts = StartHost.print(screen).toString();
        assertTrue(texts, texts.contains("player13800000001") && texts.contains("我的金币：0"));
    }
}
