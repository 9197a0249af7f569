package com.melvalia.ss.vpn.feature.home;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.melvalia.ss.vpn.feature.AddTimeState;
import com.melvalia.ss.vpn.feature.ServerManager;

import model.ServerNode;

public final class DurationHelper$1 implements LifecycleEventObserver {
    public final DurationHelper this$0;

    public DurationHelper$1(DurationHelper this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Lifecycle.Event ordinals: 1 is ON_START and 4 is ON_STOP. Every other event returns
        // without doing anything.
        int ordinal = event.ordinal();
        // ON_START
        if (ordinal == 1) {
            // On start, work happens only while the service state is AddTimeState.Running.
            if (ServerManager.serviceEventLiveData.getValue() instanceof AddTimeState.Running) {
                ServerNode serverNode = ServerManager.currentNodeLiveData.getValue();
                if (serverNode != null) {
                    this$0.start(serverNode.getConnectedAt());
                }
            }
            return;
        }
        // ON_STOP
        if (ordinal != 4) {
            return;
        }
        this$0.stop();
    }
}
