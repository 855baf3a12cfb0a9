/*
 * Checks that UMShare, asked for the SMS channel's service and told to open it, starts an
 * ACTION_SENDTO activity whose sms_body extra is the shareSmsContent string. Before that, the test
 * gives MApplication the test application as its static context, makes ActivityManager report
 * AboutActivity as the top task, and builds a real AboutActivity so the started intent can be read
 * back from that activity's shadow.
 */
package com.melrovo.kgamebox.umen.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.AboutActivity;
import com.melrovo.kgamebox.enums.ShareChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UMShareTest {
    /** Sharing to the SMS channel opens the SMS composer with the app's share text. */
    @Test
    public void smsShareOpensComposerWithShareText() {
        Application app = RuntimeEnvironment.getApplication();
        // With @Config naming plain Application, MApplication's own startup does not run, so its
        // static context is assigned by hand before any app code reads it.
        MApplication.mContext = app;
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, AboutActivity.class);
        // The shadow ActivityManager reports one running task with AboutActivity on top, so a
        // lookup of the current top task sees the screen built next.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();

        UMShare share = new UMShare(app, screen);
        share.openShare(share.createService(ShareChannel.SHARE_SMS.getValue()));

        // The intent is read from the screen's shadow, so the share must be started from the
        // activity given to UMShare.
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals(app.getString(R.string.shareSmsContent), sent.getStringExtra("sms_body"));
    }
}
