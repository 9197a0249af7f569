/*
 * An untyped LiveData observer: each value is passed as an Object to the ConnectionEventMapper
 * singleton, with no check or conversion here.
 */
package app.valtatra;

import androidx.lifecycle.Observer;

import com.melvalia.ss.vpn.feature.ServerManager.ConnectionEventMapper;

/**
 * Forwards every value unchanged to ConnectionEventMapper.INSTANCE.
 */
public final class ConnectionStateForwarder implements Observer {
    @Override
    public final void onChanged(Object it) {
        ConnectionEventMapper.INSTANCE.invoke(it);
    }
}
