/*
 * An untyped LiveData observer: each value is passed as an Object to the ServiceEventHandler
 * singleton, with no conversion here.
 */
package app.valtatra;

import androidx.lifecycle.Observer;

import com.melvalia.ss.vpn.feature.ServerManager.ServiceEventHandler;

/**
 * Forwards every value unchanged to ServiceEventHandler.INSTANCE.
 */
public final class ServiceEventForwarder implements Observer {
    @Override
    public final void onChanged(Object it) {
        ServiceEventHandler.INSTANCE.invoke(it);
    }
}
