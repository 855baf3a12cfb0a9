/*
 * Checks that notifications reach a NotificationDispatcher listener as their typed bodies. A
 * LevelUpModel is sent through its own notifyModel and a WerewolfSignal through the static
 * postNotify. After the main looper is idled, the listener must have recorded, in order, the
 * level, the cid and the body bytes. tearDown removes the listener because the dispatcher is a
 * singleton and would otherwise keep it across tests.
 */
package com.melrovo.kgamebox.model.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.protobuf.ByteString;
import com.melrovo.kgamebox.callback.NotifyListener;
import com.melrovo.kgamebox.receiver.NotificationDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseNotifyTest {
    private final List<Object> received = new ArrayList<>();

    /**
     * Switches on the kind and takes the typed body, as MApplication.onNotify and
     * LangRenController.onNotify do.
     */
    private final NotifyListener listener = new NotifyListener() {
        @Override
        public void onNotify(BaseNotify notify) {
            // Unknown kinds fall to default and add their type, so an unexpected notify shows up
            // as an extra entry and breaks the size check.
            switch (notify.getNotifyType()) {
                case LEVEL_UP:
                    // transform is generic and the assignment target picks the type, so a notify
                    // of a different class would fail here with a ClassCastException.
                    LevelUpModel levelUp = notify.transform();
                    received.add(levelUp.getLevel());
                    break;
                case WEREWOLF_SIGNAL:
                    WerewolfSignal signal = notify.transform();
                    received.add(signal.getCid());
                    received.add(signal.getBody().toByteArray());
                    break;
                default:
                    received.add(notify.getNotifyType());
            }
        }
    };

    @After
    public void tearDown() {
        NotificationDispatcher.getInstance().removeListener(listener);
    }

    @Test
    public void postedNotifiesReachListenersAsTheirTypedBodies() {
        NotificationDispatcher.getInstance().init(RuntimeEnvironment.getApplication());
        NotificationDispatcher.getInstance().addListener(listener);

        LevelUpModel levelUp = new LevelUpModel();
        levelUp.setLevel(12);
        levelUp.notifyModel();
        WerewolfSignal signal = new WerewolfSignal();
        signal.setCid(101);
        signal.setBody(ByteString.copyFrom(new byte[]{7, 8}));
        NotificationDispatcher.postNotify(signal);
        // Runs anything queued on the main looper, so deliveries posted there have happened before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Three entries: one from the level-up and two from the signal, in posting order.
        assertEquals(3, received.size());
        // Compared with equals against a boxed Integer 12, so the recorded level must be an
        // Integer, not a Long.
        assertEquals(12, received.get(0));
        assertEquals(101, received.get(1));
        assertArrayEquals(new byte[]{7, 8}, (byte[]) received.get(2));
    }
}
