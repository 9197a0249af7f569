/*
 * A single shared lifecycle observer that copies start/stop and resume/pause into two static
 * flags. It logs each change.
 */
package com.melvalia.ss.vpn.util;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import logging.AppLog;

public final class AppProcessMonitor implements DefaultLifecycleObserver {
    /**
     * These are static, so code reads them without the instance. Both stay false until the first
     * matching callback.
     */
    public static boolean isResumed;
    public static boolean isStarted;
    /**
     * The constructor is private, so INSTANCE is the only object.
     */
    public static final AppProcessMonitor INSTANCE = new AppProcessMonitor();

    private AppProcessMonitor() {
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        AppLog.debug("AppProcessMonitor", "resume");
        isResumed = true;
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        AppLog.debug("AppProcessMonitor", "pause");
        isResumed = false;
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        AppLog.debug("AppProcessMonitor", "stop");
        isStarted = false;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        AppLog.debug("AppProcessMonitor", "start");
        isStarted = true;
    }
}
