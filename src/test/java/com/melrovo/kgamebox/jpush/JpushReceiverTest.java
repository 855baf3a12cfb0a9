/*
 * Checks two push paths under Robolectric with a plain Application. A notification-opened intent
 * handed to JpushReceiver must start DispatchActivity. Clearing the alias through
 * PushTagAliasManager must leave an empty alias and a true "tag_alias" flag in the "jpush_config"
 * preferences. setUp runs before each test and points the static MApplication.mContext at the same
 * application the assertions inspect.
 */
package com.melrovo.kgamebox.jpush;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.activity.DispatchActivity;
import com.melrovo.kgamebox.util.PreferencesUtil;
import com.melrovo.kgamebox.util.PushTagAliasManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push family: an opened notification opens the app, and logging out clears the push alias. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JpushReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // MApplication is not the running application under this Config, so its static context is
        // set by hand to the Robolectric application.
        MApplication.mContext = app;
    }

    @Test
    public void openedNotificationOpensDispatchScreen() {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_MSG_ID, "m1");
        new JpushReceiver().onReceive(app, opened);
        // This is the first activity intent started from the application and not yet taken. If
        // nothing was started it is null, and the next line fails.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DispatchActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void clearAliasEmptiesTheAliasAndRecordsSuccess() {
        PushTagAliasManager.getInstance().clearAlias(app);
        // Runs whatever is queued on the main looper, so a result delivered there is in place
        // before the alias and the preference are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", JPushInterface.getAlias());
        assertTrue(PreferencesUtil.getInstance(app).getUserPreferences("jpush_config").getBoolean("tag_alias", false));
    }
}
