/*
 * Timer tick for the connection countdown. While the service event state is Running it posts the
 * milliseconds left before ServerManager's timeout. At zero or below it posts 0, cancels the timer
 * and posts a TimeoutRunnable through mainHandler. In any other state it only logs a warning.
 */
package app.valtatra;

import android.os.SystemClock;

import com.melvalia.ss.vpn.feature.AddTimeState;
import com.melvalia.ss.vpn.feature.ServerManager;

import java.util.TimerTask;

import logging.AppLog;

public final class CountdownTask extends TimerTask {

    @Override
    public final void run() {
        if (ServerManager.serviceEventLiveData.getValue() instanceof AddTimeState.Running) {
            long elapsed = SystemClock.elapsedRealtime() - ServerManager.connectTimestamp;
            // Example: a timeoutMillis of 60000 with 45000 ms since connectTimestamp posts 15000.
            long remainingMillis = ServerManager.timeoutMillis - elapsed;
            if (remainingMillis <= 0L) {
                ServerManager.remainingTimeLiveData.postValue(0L);
                ServerManager.cancelTimer();
                ServerManager.mainHandler.post(new TimeoutRunnable());
            } else {
                ServerManager.remainingTimeLiveData.postValue(remainingMillis);
            }
        } else {
            AppLog.AppLogger logger = AppLog.logger;
            logger.tag("S_MNG");
            StringBuilder sb = new StringBuilder();
            sb.append("countdown task warn: state is ");
            sb.append(ServerManager.serviceEventLiveData.getValue());
            logger.warn(sb.toString());
        }

    }
}
