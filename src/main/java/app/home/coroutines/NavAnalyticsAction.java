package app.home.coroutines;

import analytics.Analytics;

import navigation.AdViewTracking;

public final class NavAnalyticsAction extends AdViewTracking.Callback {
   
   /**
    * Logs the nav05 event each time onShown is called.
    */
   @Override
   public final void onShown() {
      Analytics.logEvent("nav05");
   }
}
