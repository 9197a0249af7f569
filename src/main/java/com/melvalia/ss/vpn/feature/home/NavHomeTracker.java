package com.melvalia.ss.vpn.feature.home;

import analytics.Analytics;

import navigation.Navigation;

/**
 * Sends one analytics event keyed "nav01" each time onNavigated fires.
 */
public final class NavHomeTracker extends Navigation.Callback {
    @Override
    public final void onNavigated() {
        Analytics.track("nav01");
    }
}
