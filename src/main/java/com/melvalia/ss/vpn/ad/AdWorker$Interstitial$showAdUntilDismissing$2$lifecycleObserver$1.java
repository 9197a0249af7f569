package com.melvalia.ss.vpn.ad;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuation;

import kotlin.jvm.internal.Ref;

public final class AdWorker$Interstitial$showAdUntilDismissing$2$lifecycleObserver$1 implements LifecycleEventObserver {
    public final ComponentActivity $activity;
    public final CancellableContinuation<Unit> $continuation;
    public final Ref.BooleanRef $state;

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Resumes only on ON_RESUME after the state flag is already true, so an earlier resume
        // leaves the caller suspended.
        if (event == Lifecycle.Event.ON_RESUME && this.$state.element) {
            this.$activity.getLifecycle().removeObserver(this);
            CancellableContinuation<Unit> continuation = this.$continuation;
            // A cancelled continuation is never resumed, so a late lifecycle event after
            // cancellation does nothing.
            if (continuation.isCancelled()) {
                return;
            }
            continuation.resumeWith(Unit.INSTANCE);
        }
    }

    public AdWorker$Interstitial$showAdUntilDismissing$2$lifecycleObserver$1(Ref.BooleanRef state, ComponentActivity activity,
            CancellableContinuation continuation) {
        $state = state;
        $activity = activity;
        $continuation = continuation;
    }
}
