package app.resultpage;

import analytics.Analytics;

import navigation.Navigation;

/**
 * Sends one analytics event keyed "nav03" each time the page's native ad is shown.
 */
public final class SuccessAdShowListener extends Navigation.Callback {
    @Override
    public final void onNavigated() {
        Analytics.track("nav03");
    }
}
