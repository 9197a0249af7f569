package com.melvalia.ss.vpn.feature.home;

import analytics.Analytics;

import navigation.NavHelper;

/**
 * Sends one analytics event keyed "nav01" each time onNavigate fires.
 */
public final class NavHomeTracker extends NavHelper.Callback {
    @Override
    public final void onNavigate() {
        Analytics.track("nav01");
    }
}
