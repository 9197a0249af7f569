package app.resultpage;

import analytics.Analytics;

import navigation.AdViewTracking;

/**
 * Sends one analytics event keyed "nav04" each time the page's native ad is shown.
 */
public final class DisconnectAdShowListener extends AdViewTracking.Callback {
    @Override
    public final void onShown() {
        Analytics.track("nav04");
    }
}
