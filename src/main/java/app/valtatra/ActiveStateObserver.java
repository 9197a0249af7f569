/*
 * Keeps an AddTimeModel's cached daily quota in step with the connection state, reading it from
 * ConnectionTimer only for Running.
 */
package app.valtatra;

import androidx.lifecycle.Observer;

import com.melvalia.ss.vpn.feature.AddTimeModel;
import com.melvalia.ss.vpn.feature.AddTimeState;

/**
 * Refreshes the owner's cachedTodayTime from AddTimeModel.ConnectionTimer.getTodayQuotaMinutes each time a Running
 * state arrives.
 */
public final class ActiveStateObserver implements Observer {
    public final AddTimeModel owner;

    public ActiveStateObserver(AddTimeModel owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object it) {
        AddTimeState state = (AddTimeState) it;
        // Other states keep the previously cached value.
        if (state instanceof AddTimeState.Running) {
            this.owner.cachedTodayTime = AddTimeModel.ConnectionTimer.getTodayQuotaMinutes();
        }
    }
}
