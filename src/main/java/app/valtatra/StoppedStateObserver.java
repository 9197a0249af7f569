package app.valtatra;

import androidx.lifecycle.Observer;

import com.melvalia.ss.vpn.feature.ServerManager;

import kotlinx.coroutines.j_2;
import kotlinx.coroutines.k_2;

import service.ServiceState;

/**
 * Completes the continuation with true once the service state is Stopped.
 */
public final class StoppedStateObserver implements Observer {
    public final j_2<Boolean> continuation;

    public StoppedStateObserver(k_2 continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onChanged(Object it) {
        ServiceState state = (ServiceState) it;
        // Every other state leaves both the observer and the continuation untouched.
        if (state == ServiceState.Stopped) {
            ServerManager.serviceStateLiveData.i(this);
            this.continuation.i(true);
        }
    }
}
