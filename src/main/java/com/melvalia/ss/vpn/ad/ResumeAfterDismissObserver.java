/*
 * Wakes a suspended coroutine once the activity is resumed after its ad was dismissed. The caller
 * registers this observer, suspends on the continuation and sets the shared adDismissed flag when
 * the ad closes.
 */
package com.melvalia.ss.vpn.ad;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuation;

import kotlin.jvm.internal.Ref;

public final class ResumeAfterDismissObserver implements LifecycleEventObserver {
    public final ComponentActivity activity;
    public final CancellableContinuation<Unit> continuation;
    public final Ref.BooleanRef adDismissed;

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Resumes only on ON_RESUME after adDismissed is already true, so an earlier resume
        // leaves the caller suspended.
        if (event == Lifecycle.Event.ON_RESUME && this.adDismissed.element) {
            // Removed before resuming, so a later ON_RESUME cannot resume the same continuation
            // twice.
            this.activity.getLifecycle().removeObserver(this);
            // A cancelled caller is skipped, but the observer is already detached.
            if (this.continuation.isCancelled()) {
                return;
            }
            this.continuation.resumeWith(Unit.INSTANCE);
        }
    }

    public ResumeAfterDismissObserver(Ref.BooleanRef adDismissed, ComponentActivity activity,
            CancellableContinuation continuation) {
        this.adDismissed = adDismissed;
        this.activity = activity;
        this.continuation = continuation;
    }
}
