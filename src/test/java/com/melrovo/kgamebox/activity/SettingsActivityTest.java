package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.enums.ContactCountType;
import com.melrovo.kgamebox.util.AccountManager;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/** Logout from the settings, from README's start: the push alias that the login set goes too. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class SettingsActivityTest {

    @Test
    public void logoutReturnsToTheLoginPanel() throws Exception {
        StartHost.startStandIns();
        long uid = StartHost.saveAccount("13800220021", "secret21");
        StartHost host = StartHost.launch();
        Activity home = host.runUntil("HomePageActivity", 20000);
        host.waitFor(() -> String.valueOf(uid).equals(JPushInterface.getAlias()));
        home.findViewById(R.id.btn_tool_bar_setting).performClick();
        host.waitFor(() -> host.top() instanceof SettingsActivity);
        ListView entries = (ListView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(entries).performItemClick(1);
        host.waitFor(() -> host.top() instanceof LoadingActivity && host.top().findViewById(R.id.layout_login_phone).isShown());
        assertEquals(ContactCountType.UNKNOW_COUNT, AccountManager.getAccountType(host.top()));
        assertEquals("", JPushInterface.getAlias());
    }
}
