/*
 * Checks that MatchStarter.checkBeforeStart refuses to start while a room screen is alive. It must
 * not call onReady and must show the toast "你还在房间中，请先退出房间". Aliveness is faked by writing
 * BaseRoomActivity's private static field "active" through reflection. closeRoom resets it after
 * every test because a static value would otherwise carry into later tests in the same JVM.
 */
package com.melrovo.kgamebox.library;

import android.app.Application;

import com.melrovo.kgamebox.activity.BaseRoomActivity;
import com.melrovo.kgamebox.core.ContextManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MatchStarterTest {

    private static void setRoomScreenAlive(boolean alive) throws Exception {
        // the flag a room screen sets in onCreate and clears in onDestroy
        Field active = BaseRoomActivity.class.getDeclaredField("active");
        active.setAccessible(true);
        // The null target works only because the field is static.
        active.setBoolean(null, alive);
    }

    @After
    public void closeRoom() throws Exception {
        setRoomScreenAlive(false);
    }

    @Test
    public void noStartWhileARoomScreenIsAlive() throws Exception {
        ContextManager.getInstance().init(RuntimeEnvironment.getApplication());
        setRoomScreenAlive(true);
        // A one-element array lets the anonymous callback set a flag that the test reads
        // afterwards, since captured locals must be effectively final.
        final boolean[] started = {false};
        MatchStarter.getInstance().checkBeforeStart(RuntimeEnvironment.getApplication(), new MatchStarter.StartCallback() {
            @Override
            public void onReady() {
                started[0] = true;
            }
        });
        assertFalse(started[0]);
        assertEquals("你还在房间中，请先退出房间", ShadowToast.getTextOfLatestToast());
    }
}
