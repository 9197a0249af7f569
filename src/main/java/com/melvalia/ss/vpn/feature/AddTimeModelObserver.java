package com.melvalia.ss.vpn.feature;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Pairs b() with e(). The same connectionStateObserver instance is added and then removed, so the removal
 * matches the registration.
 */
public final class AddTimeModelObserver implements DefaultLifecycleObserver {
    public final AddTimeModel this$0;

    public AddTimeModelObserver(AddTimeModel addTimeModel) {
        this.this$0 = addTimeModel;
    }

    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {
        ServerManager.serviceEventLiveData.observeForever(this.this$0.connectionStateObserver);
    }

    @Override
    public final void onDestroy(LifecycleOwner lifecycleOwner) {
        ServerManager.serviceEventLiveData.removeObserver(this.this$0.connectionStateObserver);
    }
}
