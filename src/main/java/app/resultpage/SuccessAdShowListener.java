package app.resultpage;

import analytics.Analytics;

import navigation.Navigation;

/**
 * Logs the nav03 event each time the page's native ad is shown.
 */
public final class SuccessAdShowListener extends Navigation.Callback {
    @Override
    public final void onNavigated() {
        Analytics.logEvent("nav03");
    }
}
