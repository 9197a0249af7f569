/*
 * On each click it logs the click_server analytics event first, then calls the activity's
 * chooseNode. The clicked view is ignored.
 */
package app.home.coroutines;

import android.view.View;

import analytics.Analytics;

import com.melvalia.ss.vpn.feature.home.MainActivity;

/**
 * Logs the click and lets the user choose a server.
 */
public final class ServerClickListener implements View.OnClickListener {
   public final MainActivity activity;
   
   public ServerClickListener(MainActivity activity) {
      super();
      this.activity = activity;
   }
   
   @Override
   public final void onClick(View view){
      Analytics.logEvent("click_server");
      activity.chooseNode();
   }
}
