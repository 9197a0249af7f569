/*
 * Switches the home screen to its connected look only if the service event live data currently
 * holds an AddTimeState.Running value. In that case it sets the power button to CONNECTED, shows
 * the countdown text, observes the remaining time and refreshes the add-time views. Otherwise it
 * only logs under the ConState tag. The Throwable argument is never read.
 */
package app.home.coroutines;

import android.view.View;

import com.melvalia.ss.vpn.feature.AddTimeState;
import com.melvalia.ss.vpn.feature.AddTimeUiHelper;
import com.melvalia.ss.vpn.feature.ServerManager;
import com.melvalia.ss.vpn.feature.home.MainActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import logging.AppLog;

import kotlin.jvm.internal.Lambda;

import connection.ConnectionStateHandler;

public final class ConnectedStateHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {
   public final MainActivity activity;
   
   public ConnectedStateHandler(MainActivity activity) {
      super(1);
      this.activity = activity;
   }
   
   @Override
   public final Unit invoke(Throwable value){
      // The value is read at call time, so a call made after the state has left Running takes the
      // log branch instead.
      if(ServerManager.serviceEventLiveData.getValue() instanceof AddTimeState.Running) {
         MainActivity activity = this.activity;
         // Each view field is null-checked on its own, so a missing view is skipped without
         // stopping the steps after it.
         ConnectionStateHandler stateHandler = activity.powerButton;
         if(stateHandler != null) {
            stateHandler.setState(ConnectionStateHandler.ConnectionState.CONNECTED, null);
         }

         View countdownView = activity.countdownText;
         if(countdownView != null) {
            countdownView.setVisibility(View.VISIBLE);
         }

         // The observer is bound to the activity's lifecycle. LiveData ignores a repeat observe of
         // the same observer with the same owner.
         ServerManager.remainingTimeLiveData.observe(activity, activity.countdownObserver);
         AddTimeUiHelper helper = activity.addTimeHelper;
         if(helper != null) {
            helper.updateViews();
         }

      } else {
         AppLog.AppLogger logger = AppLog.logger;
         logger.logTag("ConState");
         logger.logMessage("Don't set the connected ui, as connection state is not connected.");
      }
      return Unit.INSTANCE;
   }
}
