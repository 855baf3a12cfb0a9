/*
 * Runs AudioRecorderImpl through a whole MP3 recording against a scripted microphone, then checks
 * the listener events, the final state and the file size. ShadowAudioRecord hands out chunks of
 * constant samples, and the recorder stops by itself at its one-second limit. The recorder reads
 * off the main thread while its callbacks come through the main looper. The test therefore polls
 * the status and idles that looper until recording ends.
 */
package com.melrovo.kgamebox.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.callback.PlaybackCallback;
import com.melrovo.kgamebox.enums.FileType;
import com.melrovo.kgamebox.enums.RecorderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRecorderImplTest {

    /** An MP3 recording runs to its maximum length, every chunk read goes through the encoder into the file. */
    @Test
    public void mp3RecordingEncodesEveryChunkIntoTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MApplication.mContext is set to the test application before any app code that reads it
        // is reached.
        MApplication.mContext = app;
        final AtomicInteger served = new AtomicInteger();
        // Each read sleeps 20 ms, fills the requested range with the sample 1000 and adds its size
        // to served, so served ends as the total number of samples handed out; for example, 50
        // reads of 320 give 16000.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);   // a microphone delivers a chunk at a time
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = 1000;
                }
                served.addAndGet(size);
                return size;
            }
        });
        // Start, completion (onPlayStart with the path), state changes and cancel are all logged,
        // so the exact list asserted below also proves that no cancel and no state change was
        // reported.
        final List<String> events = new ArrayList<>();
        AudioRecorderImpl recorder = AudioRecorderImpl.getInstance(app);
        recorder.setListener(new PlaybackCallback() {
            public void onRecordStart() { events.add("start"); }
            public void onPlayStart(String name, long duration) { events.add("done " + name); }
            public void onVolumeChanged(int db) { }
            public void onRecordStop() { }
            public void onStateChanged(int status) { events.add("state " + status); }
            public void onPlayStop() { }
            public void onCancel() { events.add("cancel"); }
            public void onFinish() { }
        });
        File out = new File(app.getCacheDir(), "voices/rec.mp3");
        recorder.setProgress(1);   // stop by itself after one second
        recorder.prepare(out.getPath(), FileType.FILE_MP3);

        // The ten-second deadline keeps a recorder that never leaves STATUS_RECORDING from hanging
        // the test.
        long end = System.currentTimeMillis() + 10000;
        while (recorder.getStatus() == RecorderState.STATUS_RECORDING && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle delivers callbacks posted at the moment recording ended.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(RecorderState.STATUS_FINISHED, recorder.getStatus());
        assertEquals("[start, done " + out.getPath() + "]", events.toString());
        assertTrue(served.get() > 0);
        // The size must be two bytes per served sample: with 16000 samples served, the file must
        // be exactly 32000 bytes.
        assertEquals(2L * served.get(), out.length());   // 16-bit mono, every sample of every read
    }
}
