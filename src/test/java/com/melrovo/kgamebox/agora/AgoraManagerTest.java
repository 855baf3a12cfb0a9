/*
 * Checks the shared AgoraManager: joining with the application context, a key, the channel name
 * "room-1" and user id 7 must succeed and mark it as in a channel, and release must clear that
 * mark.
 */
package com.melrovo.kgamebox.agora;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AgoraManagerTest {

    @Test
    public void joinsAndLeavesTheRoomChannel() {
        AgoraManager agora = AgoraManager.getInstance();
        assertTrue(agora.joinChannel(RuntimeEnvironment.getApplication(), "key", "room-1", 7));
        assertTrue(agora.isInChannel());
        // isInChannel must read false straight after release, with no looper run in between.
        agora.release();
        assertFalse(agora.isInChannel());
    }
}
