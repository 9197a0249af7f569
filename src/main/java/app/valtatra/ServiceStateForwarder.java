/*
 * An untyped LiveData observer: each value is passed as an Object to the StateEventMapper
 * singleton, with no conversion here.
 */
package app.valtatra;

import androidx.lifecycle.Observer;

import com.melvalia.ss.vpn.feature.ServerManager.StateEventMapper;

/**
 * Forwards every value unchanged to StateEventMapper.INSTANCE.
 */
public final class ServiceStateForwarder implements Observer {
    @Override
    public final void onChanged(Object it) {
        StateEventMapper.INSTANCE.invoke(it);
    }
}
