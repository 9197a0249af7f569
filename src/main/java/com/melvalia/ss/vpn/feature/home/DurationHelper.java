package com.melvalia.ss.vpn.feature.home;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;

import androidx.lifecycle.LifecycleOwner;

import com.ss.vpn.tsev.widget.NodeInfoView;

/** Shows the connected time on a node info panel, once a second while its owner is started. */
public final class DurationHelper implements Runnable {
    private final NodeInfoView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long connectedAt;

    public DurationHelper(NodeInfoView view, LifecycleOwner owner) {
        this.view = view;
        owner.getLifecycle().addObserver(new DurationHelper$1(this));
    }

    final void start(long connectedAt) {
        this.connectedAt = connectedAt;
        handler.removeCallbacks(this);
        run();
    }

    final void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        view.setDuration(DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - connectedAt) / 1000));
        handler.postDelayed(this, 1000L);
    }
}
