/*
 * Unregisters the countdown and service-event observers tied to a dialog when it is dismissed, so
 * they get no further updates.
 */
package app.valtatra;

import android.content.DialogInterface;

import androidx.lifecycle.Observer;

import com.melvalia.ss.vpn.feature.ServerManager;

import kotlin.jvm.internal.Ref;

/**
 * On dismiss, hands the timer observer to remainingTimeLiveData.removeObserver and the state observer to
 * serviceEventLiveData.removeObserver.
 */
public final class DismissRemovesTimerObservers implements DialogInterface.OnDismissListener {
    /**
     * The elements are read at dismiss, not here, so they may be set after construction; each
     * stays null until it is set.
     */
    public final Ref.ObjectRef observer;
    public final Ref.ObjectRef conState;

    public DismissRemovesTimerObservers(Ref.ObjectRef observer, Ref.ObjectRef conState) {
        this.observer = observer;
        this.conState = conState;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Observer timerObserver = (Observer) this.observer.element;
        if (timerObserver != null) {
            ServerManager.remainingTimeLiveData.removeObserver(timerObserver);
        }

        // Each ref is checked on its own, so an empty ref does not stop the other removal.
        Observer stateObserver = (Observer) this.conState.element;
        if (stateObserver != null) {
            ServerManager.serviceEventLiveData.removeObserver(stateObserver);
        }
    }
}
