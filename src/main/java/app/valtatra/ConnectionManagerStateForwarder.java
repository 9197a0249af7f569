/*
 * An untyped LiveData observer: each value is passed as an Object to the ProfileStateSetter
 * singleton, with no check or conversion here.
 */
package app.valtatra;

import androidx.lifecycle.Observer;

import com.melvalia.ss.vpn.feature.ServerManager.ProfileStateSetter;

/**
 * Forwards every value unchanged to ProfileStateSetter.INSTANCE.
 */
public final class ConnectionManagerStateForwarder implements Observer {

    @Override
    public final void onChanged(Object it) {
        ProfileStateSetter.INSTANCE.invoke(it);
    }
}
