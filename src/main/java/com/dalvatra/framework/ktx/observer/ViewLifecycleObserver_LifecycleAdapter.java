/*
 * Routes each lifecycle event passed to callMethods to the same-named method of the wrapped
 * ViewLifecycleObserver, passing the owner along. It implements the lifecycle library's
 * GeneratedAdapter interface, so the library calls this class instead of the observer itself.
 */
package com.dalvatra.framework.ktx.observer;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ViewLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {

    final ViewLifecycleObserver observer;

    ViewLifecycleObserver_LifecycleAdapter(ViewLifecycleObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean skip, MethodCallsLogger helper) {
        boolean hasHelper = helper != null;
        // When skip is set, no callback runs, whatever the event.
        if (skip) return;
        if (event == Lifecycle.Event.ON_CREATE) {
            // With a null helper the callback always runs; otherwise approveCall must accept this
            // method name with call type 2, which lets the helper keep one method from running
            // twice in a dispatch.
            if (!hasHelper || helper.approveCall("onCreate", 2)) {
                observer.onCreate(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasHelper || helper.approveCall("onStart", 2)) {
                observer.onStart(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasHelper || helper.approveCall("onResume", 2)) {
                observer.onResume(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasHelper || helper.approveCall("onPause", 2)) {
                observer.onPause(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasHelper || helper.approveCall("onStop", 2)) {
                observer.onStop(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasHelper || helper.approveCall("onDestroy", 2)) {
                observer.onDestroy(owner);
            }
            // Any other event, such as ON_ANY, falls through every branch and calls nothing.
            return;
        }
    }
}
