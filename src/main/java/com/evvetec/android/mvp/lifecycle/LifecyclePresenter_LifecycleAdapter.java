/*
 * Forwards lifecycle events to a LifecyclePresenter: callMethods skips the any-event pass, then
 * calls onPause on ON_PAUSE and onDestroy on ON_DESTROY, ignoring every other event.
 */
package com.evvetec.android.mvp.lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches lifecycle events to the matching LifecyclePresenter callbacks.
 */
public class LifecyclePresenter_LifecycleAdapter implements GeneratedAdapter {
    final LifecyclePresenter mReceiver;

    LifecyclePresenter_LifecycleAdapter(LifecyclePresenter receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No any-event handlers are dispatched here, so that pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // With no logger the callback runs directly; otherwise it runs only if the logger
            // approves this name and call type.
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
