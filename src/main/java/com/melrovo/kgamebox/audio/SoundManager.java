/*
 * Plays short sound effects from the app's assets through one shared SoundPool, at a volume scaled
 * to the system stream's current level. The constructor picks the output stream from an AppUtils
 * flag, starts ProximityHeadsetManager and registers itself as its route callback. load turns an
 * asset path into a sample id, and play or playDelayed use that id. A delayed play posts a message
 * to a CallbackHandler, which calls back into handleMessage. release frees the pool, stops the
 * route manager and clears the singleton, so the next getInstance builds a new one.
 */
package com.melrovo.kgamebox.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;
import android.view.KeyEvent;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.callback.MessageHandler;
import com.melrovo.kgamebox.library.CallbackHandler;
import com.melrovo.kgamebox.util.AppUtils;

import java.io.IOException;

public class SoundManager implements SoundPool.OnLoadCompleteListener, MessageHandler, ProximityHeadsetManager.RouteCallback {

    /**
     * Cap passed to SoundPool on the number of streams it plays at once.
     */
    private static int maxStreams = 5;
    private static final int PLAY_WHAT = 100;

    private SoundPool soundPool;
    private AudioManager audioManager;
    private static SoundManager instance;

    private CallbackHandler handler;
    private Context context = MApplication.mContext;

    private static String TAG;

    private SoundManager() {
        TAG = getClass().getName();
        // Voice-call stream when AppUtils asks for it, otherwise the notification stream, fixed
        // for the pool's lifetime.
        int streamType = AppUtils.useVoiceCallStream() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_NOTIFICATION;
        ProximityHeadsetManager.INSTANCE.start();
        ProximityHeadsetManager.INSTANCE.setRouteCallback(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        soundPool = new SoundPool(maxStreams, streamType, 0);
        soundPool.setOnLoadCompleteListener(this);
        handler = new CallbackHandler(this);
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }

        return instance;
    }

    public int load(String path) {
        // Stays -1 when the asset can't be opened, so callers can tell a failed load from a real
        // sample id.
        int soundId = -1;

        try {
            AssetFileDescriptor descriptor = context.getAssets().openFd(path);
            soundId = soundPool.load(descriptor, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return soundId;
    }

    public int play(int soundId) {
        return playSound(soundId);
    }

    public void playDelayed(int soundId, long delay) {
        // Zero or negative delay plays at once; otherwise the sound id travels in arg1 and
        // PLAY_WHAT routes it back to playSound in handleMessage.
        if (delay <= 0) {
            playSound(soundId);
        } else {
            Message msg = handler.obtainMessage();
            msg.what = PLAY_WHAT;
            msg.arg1 = soundId;
            handler.sendMessageDelayed(msg, delay);
        }
    }

    private int playSound(int soundId) {
        int streamId = 0;

        // soundPool is null after release, so playSound returns 0, the stream id SoundPool itself
        // uses for a failed play.
        if (soundPool != null) {
            float volume = getVolume();
            streamId = soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
        }

        return streamId;
    }

    public void stop(int streamId) {
        soundPool.stop(streamId);
    }

    public void unload(int soundId) {
        soundPool.unload(soundId);
    }

    public void release() {
        soundPool.release();
        soundPool = null;
        this.handler = null;
        // Clearing the static lets getInstance build a fresh manager with a new pool.
        this.instance = null;
        ProximityHeadsetManager.INSTANCE.release();
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        ActivityStack.log('i', TAG, "" + sampleId);
    }

    private float getVolume() {
        // The int volume is cast to float before dividing, so level 3 of max 7 gives 0.43 rather
        // than the 0 of integer division; both channels use this one value.
        return (float) audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) / audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PLAY_WHAT:
                playSound(msg.arg1);
                break;
        }
    }

    @Override
    public boolean canPauseOnNear() {
        return false;
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return true;
    }

    @Override
    public boolean canStartPlayback() {
        return false;
    }

    @Override
    public boolean canResumeOnFar() {
        return false;
    }
}
