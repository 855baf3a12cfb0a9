/*
 * Feeds two hand-built Messages straight into MediaPlayerImpl.handleMessage and checks which
 * PlayerListener callbacks they reach. A message with what 6 and a Double in obj must arrive as
 * onAmplitude with that value, and one with what 1 as onFinish. No start, stop, state or release
 * event may be reported.
 */
package com.melrovo.kgamebox.audio;

import android.os.Message;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.callback.PlayerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaPlayerImplTest {

    @Test
    public void playerEventsReachTheCurrentMedia() {
        MApplication.mContext = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        MediaPlayerImpl player = MediaPlayerImpl.getInstance();
        // playMedia installs this listener, and the messages handled afterwards are dispatched to
        // it.
        player.playMedia(new PlayerListener() {
            public void onAmplitude(double max) { events.add("progress " + max); }
            public void onStart() { events.add("start"); }
            public void onStop() { events.add("stop"); }
            public void onCancel() { events.add("cancel"); }
            public void onStateChanged(int state) { events.add("state " + state); }
            public void onFinish() { events.add("finish"); }
            public void onRelease() { events.add("release"); }
        });
        Message progress = Message.obtain();
        progress.what = 6;
        progress.obj = 0.5;
        // handleMessage is called directly on the test thread, so no looper has to run before the
        // events are recorded.
        player.handleMessage(progress);
        Message done = Message.obtain();
        done.what = 1;
        player.handleMessage(done);
        assertEquals("[progress 0.5, finish]", events.toString());
    }
}
