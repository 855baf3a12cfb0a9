/*
 * Base for the app's audio players: it keeps an identifier for the current playback, a set of
 * registered references, and a stack of PlayerListener media, so that starting a new media
 * displaces the previous one and the previous one can be restored later. Subclasses implement the
 * play, stop and state methods and report events through playerHandler, which calls back into
 * their handleMessage. Callers register with addReference and leave with removeReference. Removing
 * the last reference clears the media state and calls releaseCore.
 */
package com.melrovo.kgamebox.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.callback.MessageHandler;
import com.melrovo.kgamebox.callback.PlayerListener;
import com.melrovo.kgamebox.enums.FileType;
import com.melrovo.kgamebox.util.StorageUtil;
import com.melrovo.kgamebox.util.ToastUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public abstract class AbstractAudioPlayer implements MessageHandler, ProximityHeadsetManager.RouteCallback {

    /**
     * Static, so every subclass and instance shares this one monitor for reference updates,
     * singleton creation and playback state.
     */
    protected static final Object LOCK = new Object();
    /**
     * Default PCM source under the storage memory root, which AudioTrackPlayer uses as its
     * starting file.
     */
    public static String AUDIO_PLAY_SOURCE_PATH = StorageUtil.getInstance().getMemoryRoot() + "voices/audio_play_source.pcm";
    /**
     * Static, so each constructor call overwrites it with its own class name, and all instances
     * log under the class built most recently.
     */
    protected static String TAG;
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PREPARED = 1;
    protected static final int STATE_PLAYING = 2;
    protected static final int STATE_PAUSED = 3;
    protected static final int STATE_STOPPED = 4;
    protected static final int STATE_ERROR = 5;
    protected static final int STATE_COMPLETED = 6;
    protected String currentPath;
    protected Context context;
    protected Set<Object> references;
    protected com.melrovo.kgamebox.library.CallbackHandler playerHandler;
    protected PlayerListener currentMedia;
    /**
     * Listeners displaced by switchMedia, with the most recent on top; each removeReference pops
     * one back.
     */
    protected Stack<PlayerListener> mediaStack;
    protected boolean sensorEnabled;


    public AbstractAudioPlayer(Context context) {

        TAG = getClass().getSimpleName();
        this.context = context;
        playerHandler = new com.melrovo.kgamebox.library.CallbackHandler(this);
        references = new HashSet<>();
        mediaStack = new Stack<>();
    }

    /**
     * Gives each new playback a fresh identifier from ToastUtil.createTag, which playPath returns
     * and isCurrentPath compares against.
     */
    protected void resolveCurrentPath() {
        currentPath = ToastUtil.createTag();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public boolean isCurrentPath(String path) {
        return currentPath != null && path != null && (currentPath.equals(path));
    }

    //------------------------- reference -----------------------//
    public void addReference(Object reference) {
        synchronized (LOCK) {
            ActivityStack.log('d', TAG, "a new reference is registered-->" + reference);
            this.references.add(reference);
        }
    }

    /**
     * Each removal restores the last displaced media, even when the reference was not registered.
     * Only when the set becomes empty are the stack and the current media dropped and the core
     * released.
     */
    public void removeReference(Object reference) {
        synchronized (LOCK) {
            ActivityStack.log('d', TAG, "remove reference-->" + reference);
            this.references.remove(reference);
            popMedia();
            if (this.references.isEmpty()) {
                ActivityStack.log('d', TAG, "all reference was removed,release play core");
                clearState();
                releaseCore();
            }
        }
    }

    //clear state
    protected void clearState() {
        mediaStack.clear();
        currentMedia = null;
    }

    public void playMedia(PlayerListener media) {
        switchMedia(media, true);
    }

    /**
     * With isAuto, the outgoing listener gets state 8 and is pushed so it can be restored later.
     * Without it, the outgoing listener is replaced silently and not kept.
     */
    public void switchMedia(PlayerListener media, boolean isAuto) {
        if (currentMedia != null && isAuto) {
            currentMedia.onStateChanged(8);
            mediaStack.push(currentMedia);

        }
        currentMedia = media;
    }

    //pop a media from the stack
    private void popMedia() {
        // The restored listener gets state 9; an empty stack leaves currentMedia as it is.
        if (!mediaStack.isEmpty()) {
            currentMedia = mediaStack.pop();
            if (currentMedia != null) {
                currentMedia.onStateChanged(9);
            }
        }
    }

    public PlayerListener getCurrentMedia() {
        return currentMedia;
    }

    public void setSensorEnabled(boolean sensorEnabled) {
        this.sensorEnabled = sensorEnabled;
    }

    //------------------------------play -----------------------------//

    /**
     * 播放assets目录下的文件
     *
     * @param assetFileDescriptor 音频文件
     * @param autoPlay            是否立即播放
     * @return 当前播放的标识
     */
    public abstract String playAsset(AssetFileDescriptor assetFileDescriptor, boolean autoPlay);

    public abstract String playFile(File file);

    public abstract String playCurrent();

    /**
     * 播放指定路径的文件
     *
     * @param path 文件路径
     * @return 当前播放的标识
     */
    public abstract String playPath(String path, boolean autoPlay);

    public abstract String playSource(String buffer);

    /**
     * 暂停
     */
    public abstract void pause();

    /**
     * 停止播放
     */
    public abstract void stop();

    /**
     * 跳转到指定位置
     */
    public abstract void seekTo(int millis);

    public abstract void resume();

    protected abstract void releaseCore();


    //------------------------- state -------------------------//
    public abstract boolean isPlaying();

    public abstract boolean supportsFormat(FileType type);

    public abstract boolean supportsStreaming();


}
