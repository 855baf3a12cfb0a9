/*
 * Plays a local path, URL or asset through one shared MediaPlayer and reports state and progress
 * to currentMedia through playerHandler messages. playPath and playAsset reset the player, set the
 * source and prepare it asynchronously, and the prepared listener starts playback when autoStart
 * is set. The status field tracks the player's state and decides which calls may proceed. During
 * playback a PlaybackProgressTask polls the position every 100 ms. handleMessage turns message
 * codes into currentMedia callbacks, and releaseCore tears everything down and clears the
 * singleton so the next getInstance builds a new player.
 */
package com.melrovo.kgamebox.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Message;
import android.view.KeyEvent;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.enums.FileType;
import com.melrovo.kgamebox.enums.PlayerState;
import com.melrovo.kgamebox.util.ToastUtil;

import java.io.File;
import java.io.IOException;

public class MediaPlayerImpl extends AbstractAudioPlayer implements MediaPlayer.OnErrorListener {
    private static MediaPlayerImpl instance;
    private final int progressMax = 100;

    private MediaPlayer mediaPlayer;
    private PlaybackProgressTask progressTask;
    /**
     * Read and written only through the synchronized getStatus and setStatus.
     */
    private PlayerState status;
    /**
     * When true, onPrepared starts playback as soon as preparing ends; stop and resume clear it.
     */
    private boolean autoStart;
    /**
     * Each play call sets one of dataPath and assetDescriptor and nulls the other; playCurrent
     * uses them to reload the source.
     */
    private String dataPath;
    private AssetFileDescriptor assetDescriptor;

    private MediaPlayerImpl(Context context) {
        super(context);
        setupPlayer();
    }

    private void setupPlayer() {
        autoStart = false;
        mediaPlayer = new MediaPlayer();
        // onError handles the error itself, so an error leaves the player reset in the IDLE state
        // and reports the end of playback.
        mediaPlayer.setOnErrorListener(MediaPlayerImpl.this);
        // Sends state 7 and then marks PREPARED, so with autoStart the call to playCurrent takes
        // the PREPARED branch and starts playback and progress tracking.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //这里预缓存已经完成
                ActivityStack.log('d', TAG, "media player prepared");
                // 5: state code in obj
                sendMessage(5, 7);
                setStatus(PlayerState.STATUS_PREPARED);
                if (autoStart) {
                    playCurrent();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //这里播放结束了
                setStatus(PlayerState.STATUS_COMPLETED);
                // Stops progress polling and sends a final progress of 1.0 before the finish
                // message.
                if (progressTask != null) {
                    progressTask.cancel(false);
                }
                // 6: progress in obj
                sendMessage(6, 1.0);
                // 1: playback completed
                sendEmptyMessage(1);
            }
        });
        setStatus(PlayerState.STATUS_IDLE);
        // Proximity and headset routing starts with the player and is released in releaseCore.
        ProximityHeadsetManager.INSTANCE.start();
        ProximityHeadsetManager.INSTANCE.setRouteCallback(this);
    }

    public static MediaPlayerImpl getInstance() {
        // Double-checked creation under LOCK; releaseCore clears instance under the same lock.
        if (instance == null)
            synchronized (LOCK) {
                if (instance == null)
                    instance = new MediaPlayerImpl(MApplication.mContext);
            }
        return instance;
    }

    private synchronized void setStatus(PlayerState playerStatus) {
        this.status = playerStatus;
    }

    private synchronized PlayerState getStatus() {
        return status;
    }

    public static MediaPlayerImpl getExistingInstance() {
        return instance;
    }

    private void startPlayback() {
        // PLAYING is set before start(), so isPlaying and the sensor checks already see it while
        // the route switches.
        setStatus(PlayerState.STATUS_PLAYING);
        //do route switch if necessary
        ProximityHeadsetManager.INSTANCE.switchAudioRoute();
        mediaPlayer.start();
    }

    private void startProgressTracking() {
        // 0: playback started
        sendEmptyMessage(0);
        // Only one progress task polls at a time, because the old one is cancelled before a new
        // one starts.
        if (progressTask != null) {
            progressTask.cancel(true);
        }
        progressTask = new PlaybackProgressTask();
        progressTask.execute(new Object());
    }

    @Override
    public String playPath(String urlOrPath, boolean autoStart) {
        String path = null;
        try {
            this.autoStart = autoStart;
            // reset returns the player to its idle state from any state so that a new source can
            // be set. An IOException from setDataSource ends in state 3 and a null return.
            mediaPlayer.reset();
            this.dataPath = urlOrPath;
            this.assetDescriptor = null;
            mediaPlayer.setDataSource(urlOrPath);
            //initialized
            setStatus(PlayerState.STATUS_INITIALIZED);
            mediaPlayer.prepareAsync();
            // Sends state 6 for http sources only, while playAsset sends it for every asset.
            if (urlOrPath.startsWith("http")) {
                sendMessage(5, 6);
            }
            resolveCurrentPath();
            path = currentPath;
        } catch (IOException e) {
            if (currentMedia != null) {
                currentMedia.onStateChanged(3);
            }
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public String playAsset(AssetFileDescriptor assetDescriptor, boolean autoStart) {
        try {
            this.autoStart = autoStart;
            mediaPlayer.reset();
            this.assetDescriptor = assetDescriptor;
            this.dataPath = null;
            mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(), assetDescriptor.getStartOffset(), assetDescriptor.getLength());
            //initialized
            setStatus(PlayerState.STATUS_INITIALIZED);
            mediaPlayer.prepareAsync();
            sendMessage(5, 6);
            resolveCurrentPath();
            return currentPath;
        } catch (IOException e) {
            if (currentMedia != null) {
                currentMedia.onStateChanged(3);
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only for sources set by playAsset; these skip the in-game check in playCurrent.
     */
    private boolean isAssetSource() {
        return assetDescriptor != null && dataPath == null;
    }

    @Override
    public String playCurrent() {
        if (!isAssetSource() && ToastUtil.isInGame()) {
            if (currentMedia != null) {
                currentMedia.onStateChanged(4);
            }
            return currentPath;
        }
        // Set even while preparing, so onPrepared starts playback once the player is ready.
        autoStart = true;
        switch (getStatus()) {
            // Still preparing: only state 6 is reported, and playback waits for onPrepared.
            case STATUS_INITIALIZED:
                sendMessage(5, 6);
                break;
            case STATUS_PREPARED:
            case STATUS_PAUSED:
            case STATUS_COMPLETED:
                startPlayback();
                startProgressTracking();
                break;
            // After stop() the player must be prepared again. If it throws IllegalStateException
            // instead, the source is reloaded from scratch through playPath or playAsset with
            // autoStart.
            case STATUS_STOPPED:
                try {
                    mediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    if (dataPath != null)
                        return playPath(dataPath, true);
                    else
                        return playAsset(assetDescriptor, true);
                }
                break;
            default:
                // Any other state sends code 5 with no object, which handleMessage reports as
                // state 3.
                sendEmptyMessage(5);
                break;
        }
        return currentPath;
    }

    @Override
    public String playFile(File file) {
        if (ToastUtil.isInGame()) {
            if (currentMedia != null) {
                currentMedia.onStateChanged(4);
            }
            return currentPath;
        }
        return playPath(file.getAbsolutePath(), true);
    }

    @Override
    public String playSource(String src) {
        if (ToastUtil.isInGame()) {
            if (currentMedia != null) {
                currentMedia.onStateChanged(4);
            }
            return currentPath;
        }
        return playPath(src, true);
    }

    @Override
    public void stop() {
        autoStart = false;
        PlayerState state = getStatus();
        // Stops only a prepared, playing, paused or completed player; in any other state the call
        // is logged and ignored.
        if (state != PlayerState.STATUS_PREPARED && state != PlayerState.STATUS_PLAYING && state != PlayerState.STATUS_PAUSED && state != PlayerState.STATUS_COMPLETED) {
            ActivityStack.log('w', TAG, "stop error,current status-->" + state.name());
            return;
        }
        setStatus(PlayerState.STATUS_STOPPED);
        mediaPlayer.stop();
        // 3: playback stopped
        sendEmptyMessage(3);
    }

    @Override
    public void pause() {
        // Calls playCurrent, which starts or continues playback depending on status.
        playCurrent();
    }

    @Override
    public void seekTo(int msec) {
        PlayerState state = getStatus();
        if (state != PlayerState.STATUS_PREPARED && state != PlayerState.STATUS_PLAYING && state != PlayerState.STATUS_PAUSED && state != PlayerState.STATUS_COMPLETED) {
            ActivityStack.log('w', TAG, "seek error,current status-->" + state.name());
            return;
        }
        mediaPlayer.seekTo(msec);
    }

    @Override
    public void resume() {
        // Pauses only while PLAYING and reports the pause with code 3, the same code stop uses.
        autoStart = false;
        if (getStatus() != PlayerState.STATUS_PLAYING) {
            ActivityStack.log('w', TAG, "pause error,not play now");
            return;
        }
        setStatus(PlayerState.STATUS_PAUSED);
        sendEmptyMessage(3);
        mediaPlayer.pause();
    }

    @Override
    protected void releaseCore() {
        // Holding LOCK while clearing instance keeps getInstance from handing out this player
        // during teardown. Nulling mediaPlayer also ends the progress task's loop.
        synchronized (LOCK) {
            instance = null;
            setStatus(PlayerState.STATUS_RELEASED);
            if (progressTask != null) {
                progressTask.cancel(false);
            }
            mediaPlayer.release();
            dataPath = null;
            try {
                if (assetDescriptor != null) {
                    assetDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            assetDescriptor = null;
            mediaPlayer = null;
            ProximityHeadsetManager.INSTANCE.release();
        }
    }

    @Override
    public boolean isPlaying() {
        return getStatus() == PlayerState.STATUS_PLAYING;
    }

    @Override
    public boolean supportsStreaming() {
        return true;
    }

    @Override
    public boolean supportsFormat(FileType fileType) {
        return fileType == FileType.FILE_MP3;
    }

    @Override
    public boolean canResumeOnFar() {
        if (!sensorEnabled) {
            ActivityStack.log('w', TAG, "disable sensor,ignore");
            return false;
        }
        return isPlaying();
    }

    @Override
    public boolean canStartPlayback() {
        return isPlaying();
    }

    @Override
    public boolean canPauseOnNear() {
        if (!sensorEnabled) {
            ActivityStack.log('w', TAG, "disable sensor,ignore");
            return false;
        }
        return isPlaying();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Reports the key as handled whenever a player exists, without acting on it.
        return mediaPlayer != null;
    }

    @Override
    public void handleMessage(Message msg) {
        if (currentMedia != null) {
            switch (msg.what) {
                case 1:
                    currentMedia.onFinish();
                    break;
                case 6:
                    currentMedia.onAmplitude(((Double) msg.obj).doubleValue());
                    break;
                case 5:
                    int duration;
                    // Code 5 carries an Integer state in obj; without one, state 3 is reported.
                    if (msg.obj != null) {
                        duration = ((Integer) msg.obj).intValue();
                    } else {
                        duration = 3;
                    }
                    currentMedia.onStateChanged(duration);
                    break;
                case 3:
                    currentMedia.onStop();
                    break;
                case 0:
                    currentMedia.onStart();
                    break;
                case 2:
                    currentMedia.onStateChanged(6);
                    break;
                case 4:
                    currentMedia.onRelease();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ActivityStack.log('e', TAG, String.format("play error,code-->%d\t extra-->%d", what, extra));
        // Returning true stops MediaPlayer from calling onCompletion afterwards, so after an error
        // onFinish comes only from the code 1 sent here.
        mediaPlayer.reset();
        setStatus(PlayerState.STATUS_IDLE);
        // 1: playback completed
        sendEmptyMessage(1);
        return true;
    }

    private void sendMessage(int what, Object data) {
        Message message = playerHandler.obtainMessage();
        message.what = what;
        message.obj = data;
        playerHandler.sendMessage(message);
    }

    private void sendEmptyMessage(int what) {
        Message message = playerHandler.obtainMessage();
        message.what = what;
        playerHandler.sendMessage(message);
    }

    private class PlaybackProgressTask extends AsyncTask<Object, Integer, Object> {
        double progress;

        PlaybackProgressTask() {
            progress = 0d;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Loops until the task is cancelled, the player is released or no listener is set;
            // once the player stops playing, the isPlaying check below cancels the task from
            // inside.
            while (!isCancelled() && mediaPlayer != null && currentMedia != null) {
                try {
                    Thread.sleep(100);
                    // Read once into a local so the check and the calls use the same player even
                    // if releaseCore clears the field; a released player's IllegalStateException
                    // cancels the task.
                    MediaPlayer player = mediaPlayer;
                    if (player != null && player.isPlaying()) {
                        // Fraction of the track played: 15000 ms of 60000 ms gives 0.25, sent as a
                        // Double in code 6.
                        progress = player.getCurrentPosition() / (double) player.getDuration();
                        sendMessage(6, progress);
                    } else {
                        cancel(true);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    cancel(true);
                } catch (IllegalStateException e) {
                    cancel(true);
                }
            }
            return null;
        }

    }
}
