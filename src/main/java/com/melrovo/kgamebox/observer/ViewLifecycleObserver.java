/*
 * Watches the lifecycle events of every owner it is added to and republishes each owner through
 * one LiveData per event, so other code can observe which owner last reached that event. It also
 * derives an app-wide foreground or background state by counting started AppCompatActivity owners.
 * The first start posts FOREGROUND_STATE, and the stop that brings the count back to zero posts
 * BACKGROUND_STATE. One shared INSTANCE holds all this state. Every update uses setValue, so calls
 * must come on the main thread, as lifecycle callbacks do.
 */
package com.melrovo.kgamebox.observer;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v7.app.AppCompatActivity;

import com.dalvatra.lib.log.ILogger;

/**
 * 生命周期监听器
 *
 */

public class ViewLifecycleObserver implements LifecycleObserver {

    public static final int FOREGROUND_STATE = 1;

    public static final int BACKGROUND_STATE = 2;

    /**
     * With the private constructor, every registered owner feeds this one instance's counter and
     * LiveData.
     */
    public static ViewLifecycleObserver INSTANCE = new ViewLifecycleObserver();

    /**
     * Null until the first AppCompatActivity starts; afterwards it is set only on transitions
     * between 1 and 2.
     */
    public MutableLiveData<Integer> foregroundState = new MutableLiveData<>();

    /**
     * 记录Activity的Start和stop的数量
     */
    private int startedCount = 0;


    /**
     * Each holds the latest owner for its event; onDestroy clears any of them still pointing at
     * the destroyed owner.
     */
    public MutableLiveData<LifecycleOwner> createdOwner = new MutableLiveData<>();
    public MutableLiveData<LifecycleOwner> startedOwner = new MutableLiveData<>();
    public MutableLiveData<LifecycleOwner> resumedOwner = new MutableLiveData<>();
    public MutableLiveData<LifecycleOwner> pausedOwner = new MutableLiveData<>();
    public MutableLiveData<LifecycleOwner> stoppedOwner = new MutableLiveData<>();
    public MutableLiveData<LifecycleOwner> destroyedOwner = new MutableLiveData<>();

    private ViewLifecycleObserver() {
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner owner) {
        ILogger.getLogger("kgamebox").info("on create: " + owner);
        createdOwner.setValue(owner);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        ILogger.getLogger("kgamebox").info("on start: " + owner);
        startedOwner.setValue(owner);
        if (owner instanceof AppCompatActivity) {
            // Activity A starts (0 to 1, foreground posted), B starts (1 to 2), A stops (2 to 1),
            // B stops (1 to 0, background posted); owners that are not AppCompatActivity never
            // touch the count.
            if (startedCount == 0) {
                foregroundState.setValue(FOREGROUND_STATE);
                ILogger.getLogger("kgamebox").info("app on fore ground");
            }
            startedCount++;
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        resumedOwner.setValue(owner);
        ILogger.getLogger("kgamebox").info("on resume: " + owner);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onPause(LifecycleOwner owner) {
        pausedOwner.setValue(owner);
        ILogger.getLogger("kgamebox").warn("on pause: " + owner);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner owner) {
        ILogger.getLogger("kgamebox").warn("on stop: " + owner);
        stoppedOwner.setValue(owner);
        if (owner instanceof AppCompatActivity) {
            startedCount--;
            // The decrement comes before the check, so the last stop is the one that reaches zero.
            if (startedCount == 0) {
                foregroundState.setValue(BACKGROUND_STATE);
                ILogger.getLogger("kgamebox").warn("app on back ground");
            }
        }

    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        // destroyedOwner is set first so observers see the destroy, then it is cleared with the
        // others so no LiveData keeps holding the destroyed owner.
        destroyedOwner.setValue(owner);
        ILogger.getLogger("kgamebox").warn("on destroy: " + owner);
        clearIfCurrent(createdOwner, owner);
        clearIfCurrent(startedOwner, owner);
        clearIfCurrent(resumedOwner, owner);
        clearIfCurrent(pausedOwner, owner);
        clearIfCurrent(stoppedOwner, owner);
        clearIfCurrent(destroyedOwner, owner);
    }

    private void clearIfCurrent(MutableLiveData<LifecycleOwner> liveData,
            LifecycleOwner owner) {
        // Reference comparison: the value is cleared only while this exact owner is still stored,
        // so an owner set later by another event is kept.
        if (liveData.getValue() == owner) {
            liveData.setValue(null);
        }
    }
}
