package com.melrovo.kgamebox.library;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/** QQ and WeChat sign-in on the login panel, from README's start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class AuthorHelpTest {

    @Test
    public void qqSignInEndsWithTheFailureToastAndWithoutWeChatTheAppSaysSo() throws Exception {
        StartHost.startStandIns();
        StartHost host = StartHost.launch();
        // Blocks until the QQ button on the top screen is shown, so the screen read next is the
        // login panel.
        host.waitFor(() -> host.top().findViewById(R.id.layout_login_qq).isShown());
        Activity panel = host.top();
        PackageInfo qq = new PackageInfo();
        qq.packageName = AuthorHelp.QQ_PACKAGE;
        // Only QQ is installed, so QQ counts as present, while the WeChat check later finds no
        // package and takes the dialog branch.
        shadowOf(panel.getPackageManager()).installPackage(qq);

        panel.findViewById(R.id.layout_login_qq).performClick();
        host.step();
        assertEquals(panel.getString(R.string.authFailed), ShadowToast.getTextOfLatestToast());

        panel.findViewById(R.id.layout_login_weixin).performClick();
        host.step();
        assertEquals("未安装微信", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The dialog leaves the app on LoadingActivity rather than moving on to another screen.
        assertSame(LoadingActivity.class, host.top().getClass());
    }
}
