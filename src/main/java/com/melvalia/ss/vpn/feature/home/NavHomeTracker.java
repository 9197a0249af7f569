package com.melvalia.ss.vpn.feature.home;

import analytics.Analytics;

import navigation.AdViewTracking;

/**
 * Sends one analytics event keyed "nav01" each time onShown fires.
 */
public final class NavHomeTracker extends AdViewTracking.Callback {
    @Override
    public final void onShown() {
        Analytics.track("nav01");
    }
}
