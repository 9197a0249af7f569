package app.resultpage;

import analytics.Analytics;

import navigation.Navigation;

/**
 * Sends one analytics event keyed "nav04" each time the page's native ad is shown.
 */
public final class DisconnectAdShowListener extends Navigation.Callback {
    @Override
    public final void onNavigated() {
        Analytics.track("nav04");
    }
}
