/*
 * Runs the About screen under a plain Application with a faked task list, then checks how its
 * shared dialog helpers behave. The confirm dialog must show its message, ignore the back key, and
 * report its code only when its positive button is pressed. The loading dialog must stay open
 * until it is dismissed with the exact token that opened it. Each test builds a fresh screen in
 * the @Before method.
 */
package com.melrovo.kgamebox.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityDialogTest {
    private AboutActivity screen;

    @Before
    public void startScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The static context is set by hand before the screen is built, because the plain
        // Application leaves it unset.
        MApplication.mContext = app;
        // BaseActivity.onResume asks the system for the top task, as a device answers it.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, AboutActivity.class);
        // The faked task list has one entry whose top activity is this screen, so the task query
        // in onResume gets an answer during setup.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void confirmDialogShowsTextAndReportsItsCodeOnlyThroughTheButton() {
        // The listener writes into a one-slot array, because an anonymous class can only capture
        // final locals. The value -1 means nothing was reported yet.
        final int[] got = {-1};
        screen.showConfirmDialog(7, "标题", "内容", "好的", new ConfirmDialogListener() {
            @Override
            public void onIndexChanged(int index) {
                got[0] = index;
            }
        });
        AlertDialog dialog = screen.currentDialog;
        assertTrue(dialog.isShowing());
        assertEquals("内容", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing back leaves the dialog showing, which proves it is not cancelable.
        dialog.onBackPressed();
        assertTrue("not cancelable", dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted before the test checks the dialog
        // state and the listener's value.
        shadowOf(screen.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(7, got[0]);
    }

    @Test
    public void loadingDialogClosesOnlyForTheTokenThatOpenedIt() {
        Object owner = new Object();
        screen.showLoadingWithToken("请稍候", owner);
        assertTrue(screen.loadingDialog.isShowing());
        screen.dismissLoading();
        // Neither the untokened dismiss nor a foreign token closes the dialog.
        screen.dismissLoadingWithToken(new Object());
        assertTrue(screen.loadingDialog.isShowing());
        screen.dismissLoadingWithToken(owner);
        assertFalse(screen.loadingDialog.isShowing());
    }
}
