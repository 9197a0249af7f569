package app.valtatra;

import com.melvalia.ss.vpn.feature.ServerManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Passes the wrapped observer to serviceStateLiveData.removeObserver and returns Unit, whatever argument it is
 * called with.
 */
public final class ObserverRemoveLambda extends Lambda implements Function1 {
    public final StoppedStateObserver observer;

    public ObserverRemoveLambda(StoppedStateObserver observer) {
        super(1);
        this.observer = observer;
    }

    @Override
    public final Object invoke(Object it) {
        ServerManager.serviceStateLiveData.removeObserver(this.observer);

        return Unit.INSTANCE;
    }
}
