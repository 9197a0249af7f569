/*
 * Ends a coroutine wait for the service to stop. On the first Stopped value it unregisters itself
 * and resumes the continuation with true; other states are ignored.
 */
package app.valtatra;

import androidx.lifecycle.Observer;

import com.melvalia.ss.vpn.feature.ServerManager;

import kotlinx.coroutines.CancellableContinuation;

import state.ServiceState;

public final class StoppedStateObserver implements Observer {
    public final CancellableContinuation<Boolean> continuation;

    public StoppedStateObserver(CancellableContinuation<Boolean> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onChanged(Object it) {
        ServiceState state = (ServiceState) it;
        if (state == ServiceState.Stopped) {
            // Removing itself first keeps a later Stopped value from resuming the continuation a
            // second time.
            ServerManager.serviceStateLiveData.removeObserver(this);
            this.continuation.resumeWith(true);
        }
    }
}
