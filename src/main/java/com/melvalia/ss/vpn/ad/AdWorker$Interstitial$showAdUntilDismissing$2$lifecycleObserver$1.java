package com.melvalia.ss.vpn.ad;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.k_2;
import androidx.lifecycle.r_2;
import androidx.lifecycle.t_2;

import core.VoidResult;

import kotlinx.coroutines.j_2;

import runtime.BoolHolder;

public final class AdWorker$Interstitial$showAdUntilDismissing$2$lifecycleObserver$1 implements r_2 {
    public final ComponentActivity $activity;
    public final j_2<VoidResult> $continuation;
    public final BoolHolder $state;

    @Override
    public final void g(t_2 owner, k_2.b_2 event) {
        // Resumes only on ON_RESUME after the state flag is already true, so an earlier resume
        // leaves the caller suspended.
        if (event == k_2.b_2.ON_RESUME && this.$state.value) {
            this.$activity.v.c(this);
            j_2<VoidResult> continuation = this.$continuation;
            // A cancelled continuation is never resumed, so a late lifecycle event after
            // cancellation does nothing.
            if (continuation.isCancelled()) {
                return;
            }
            continuation.i(VoidResult.INSTANCE);
        }
    }

    public AdWorker$Interstitial$showAdUntilDismissing$2$lifecycleObserver$1(BoolHolder state, ComponentActivity activity,
            kotlinx.coroutines.k_2 continuation) {
        $state = state;
        $activity = activity;
        $continuation = continuation;
    }
}
