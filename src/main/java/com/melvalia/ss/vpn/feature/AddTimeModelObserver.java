package com.melvalia.ss.vpn.feature;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Pairs onCreate with onDestroy. The same connectionStateObserver instance is added and then removed, so the removal
 * matches the registration.
 */
public final class AddTimeModelObserver implements DefaultLifecycleObserver {
    public final AddTimeModel model;

    public AddTimeModelObserver(AddTimeModel addTimeModel) {
        this.model = addTimeModel;
    }

    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {
        ServerManager.serviceEventLiveData.observeForever(this.model.connectionStateObserver);
    }

    @Override
    public final void onDestroy(LifecycleOwner lifecycleOwner) {
        ServerManager.serviceEventLiveData.removeObserver(this.model.connectionStateObserver);
    }
}
