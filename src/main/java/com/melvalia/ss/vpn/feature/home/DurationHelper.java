/*
 * Keeps a NodeInfoView's duration row ticking on the main thread. run writes the time since
 * connectedAt and then reposts itself one second later, so each tick schedules the next. The
 * StartStopObserver is added to the owner's lifecycle at construction. On ON_START it calls start,
 * but only when the service state is Running and a current node exists. On ON_STOP it calls stop,
 * so ticking follows the owner's started state.
 */
package com.melvalia.ss.vpn.feature.home;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.melvalia.ss.vpn.feature.AddTimeState;
import com.melvalia.ss.vpn.feature.ServerManager;
import com.ss.vpn.tsev.widget.NodeInfoView;

import model.ServerNode;

/** Shows the connected time on a node info panel, once a second while its owner is started. */
public final class DurationHelper implements Runnable {
    private final NodeInfoView view;
    /**
     * Bound to the main looper, so every tick runs on the UI thread and may touch the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * An elapsedRealtime value like ServerNode.connectedAt; run subtracts it from elapsedRealtime,
     * so both must be on that clock.
     */
    private long connectedAt;

    public DurationHelper(NodeInfoView view, LifecycleOwner owner) {
        this.view = view;
        owner.getLifecycle().addObserver(new StartStopObserver(this));
    }

    final void start(long connectedAt) {
        this.connectedAt = connectedAt;
        // Removing any queued tick first keeps a single chain of posts, so a second start does not
        // make the row update twice a second.
        handler.removeCallbacks(this);
        run();
    }

    final void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Example: 3,725,000 ms since connecting gives 3725 s, shown as 1:02:05.
        view.setDuration(DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - connectedAt) / 1000));
        handler.postDelayed(this, 1000L);
    }

    public static final class StartStopObserver implements LifecycleEventObserver {
        public final DurationHelper helper;

        public StartStopObserver(DurationHelper helper) {
            this.helper = helper;
        }

        @Override
        public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // Only ON_START and ON_STOP act. Every other event returns without doing
            // anything.
            if (event == Lifecycle.Event.ON_START) {
                // On start, work happens only while the service state is AddTimeState.Running.
                if (ServerManager.serviceEventLiveData.getValue() instanceof AddTimeState.Running) {
                    ServerNode serverNode = ServerManager.currentNodeLiveData.getValue();
                    if (serverNode != null) {
                        helper.start(serverNode.getConnectedAt());
                    }
                }
                return;
            }
            if (event != Lifecycle.Event.ON_STOP) {
                return;
            }
            helper.stop();
        }
    }
}
