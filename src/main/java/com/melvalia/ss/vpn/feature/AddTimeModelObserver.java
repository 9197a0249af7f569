package com.melvalia.ss.vpn.feature;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Pairs b() with e(). The same stateObserver instance is added and then removed, so the removal
 * matches the registration.
 */
public final class AddTimeModelObserver implements DefaultLifecycleObserver {
    public final AddTimeModel this$0;

    public AddTimeModelObserver(AddTimeModel addTimeModel) {
        this.this$0 = addTimeModel;
    }

    @Override
    public final void b(LifecycleOwner lifecycleOwner) {
        ServerManager.serviceEventLiveData.f(this.this$0.stateObserver);
    }

    @Override
    public final void e(LifecycleOwner lifecycleOwner) {
        ServerManager.serviceEventLiveData.i(this.this$0.stateObserver);
    }
}
