package app.home.coroutines;

import analytics.Analytics;

import navigation.Navigation;

public final class NavAnalyticsAction extends Navigation.Callback {
   
   /**
    * Logs the nav05 event each time onNavigated is called.
    */
   @Override
   public final void onNavigated() {
      Analytics.logEvent("nav05");
   }
}
