/*
 * A singleton lifecycle observer that republishes every lifecycle event of the owners it is
 * registered on through one LiveData per event, and tracks whether the app is in the foreground.
 * Each handler logs the event and sets the matching LiveData to the source owner. onStart and
 * onStop also keep a count of started AppCompatActivity owners, and set appState when that count
 * moves between 0 and 1. onDestroy clears any LiveData that still holds the destroyed owner.
 * Values are set with setValue, so events must arrive on the main thread.
 */
package com.dalvatra.framework.ktx.observer

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.support.v7.app.AppCompatActivity

import com.dalvatra.lib.log.ILogger

/**
 * APP生命周期观察者
 */
object ViewLifecycleObserver : LifecycleObserver {
    const val FORE_GROUND = 1
    const val BACK_GROUND = 2
    /**
     * app状态
     */
    val appState = MutableLiveData<Int>()
    /**
     * Number of AppCompatActivity owners that have started but not yet stopped; for example, two
     * visible activities give 2.
     */
    var numStarted: Int = 0

    /**
     * Each field holds the latest owner that reached that event, or null once that owner is
     * destroyed.
     */
    val createObserver = MutableLiveData<LifecycleOwner?>()
    val startObserver = MutableLiveData<LifecycleOwner?>()
    val resumeObserver = MutableLiveData<LifecycleOwner?>()
    val pauseObserver = MutableLiveData<LifecycleOwner?>()
    val stopObserver = MutableLiveData<LifecycleOwner?>()
    val destroyObserver = MutableLiveData<LifecycleOwner?>()


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(source: LifecycleOwner) {
        ILogger.getLogger("FRAME_WORK_CORE").info("on create: $source")
        createObserver.value = source
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(source: LifecycleOwner) {
        ILogger.getLogger("FRAME_WORK_CORE").info("on start: $source")
        startObserver.value = source
        // Only activities count toward appState; fragments and other owners still publish to
        // startObserver but leave numStarted unchanged.
        if (source !is AppCompatActivity)
            return

        // The check runs before the increment, so only the 0-to-1 step posts FORE_GROUND;
        // switching activities goes 1→2→1 with no change to appState.
        if (numStarted == 0) {
            // app into foreground
            appState.value = FORE_GROUND
            ILogger.getLogger("FRAME_WORK_CORE").info("app on fore ground")
        }
        numStarted++
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(source: LifecycleOwner) {
        resumeObserver.value = source
        ILogger.getLogger("FRAME_WORK_CORE").info("on resume: $source")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(source: LifecycleOwner) {
        pauseObserver.value = source
        ILogger.getLogger("FRAME_WORK_CORE").warn("on pause: $source")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(source: LifecycleOwner) {
        ILogger.getLogger("FRAME_WORK_CORE").warn("on stop: $source")
        stopObserver.value = source
        if (source !is AppCompatActivity)
            return

        // The decrement runs first, so the 1-to-0 step means no activity is started any more.
        numStarted--
        if (numStarted == 0) {
            // app into back
            appState.value = BACK_GROUND
            ILogger.getLogger("FRAME_WORK_CORE").warn("app on back ground")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(source: LifecycleOwner) {
        destroyObserver.value = source
        ILogger.getLogger("FRAME_WORK_CORE").warn("on destroy: $source")
        // This runs after destroyObserver is set, so observers receive the owner first and then
        // null.
        handlerDestroy(source)
    }

    private fun handlerDestroy(source: LifecycleOwner) {
        clearObserver(createObserver, source)
        clearObserver(startObserver, source)
        clearObserver(resumeObserver, source)
        clearObserver(pauseObserver, source)
        clearObserver(stopObserver, source)
        clearObserver(destroyObserver, source)
    }

    private fun clearObserver(observer: MutableLiveData<LifecycleOwner?>, source: LifecycleOwner) {
        // The value is cleared only while this owner is still the latest value, so a newer owner's
        // value is kept.
        if (observer.value == source)
            observer.value = null
    }


}
