package app.valtatra;

import androidx.lifecycle.Observer;

import com.melvalia.ss.vpn.feature.AddTimeModel;
import com.melvalia.ss.vpn.feature.AddTimeState;

/**
 * Calls AddTimeModel.ConnectionTimer.resetConnectionTimer only for a Stopped state; all other states pass without
 * effect.
 */
public final class FreeTimeStateObserver implements Observer {

    @Override
    public final void onChanged(Object it) {
        AddTimeState state = (AddTimeState) it;
        if (!(state instanceof AddTimeState.Stopped)) {
            state = null;
        }

        if (state != null) {
            AddTimeModel.ConnectionTimer.resetConnectionTimer();
        }
    }
}
