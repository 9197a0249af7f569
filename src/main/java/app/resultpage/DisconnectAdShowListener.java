package app.resultpage;

import analytics.Analytics;

import navigation.Navigation;

/**
 * Logs the nav04 event each time the page's native ad is shown.
 */
public final class DisconnectAdShowListener extends Navigation.Callback {
    @Override
    public final void onNavigated() {
        Analytics.logEvent("nav04");
    }
}
