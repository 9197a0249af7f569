package app.valtatra;

import android.content.DialogInterface;

import androidx.lifecycle.Observer;

import com.melvalia.ss.vpn.feature.ServerManager;

import kotlin.jvm.internal.Ref;

/**
 * On dismiss, passes the observer held in the shared ref to serviceEventLiveData.removeObserver; the ref is
 * read only then, so it may be filled after construction.
 */
public final class ObserverRemoveOnDismiss implements DialogInterface.OnDismissListener {
    public final Ref.ObjectRef observerConState;

    public ObserverRemoveOnDismiss(Ref.ObjectRef observerConState) {
        this.observerConState = observerConState;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Observer observer = (Observer) this.observerConState.element;
        if (observer != null) {
            ServerManager.serviceEventLiveData.removeObserver(observer);
        }

    }
}
