/*
 * A timer task that refreshes the add-time countdown while the service state is Running, posting
 * the time left or ending the countdown once it reaches zero.
 */
package com.melvalia.ss.vpn.feature;

import android.os.SystemClock;

import androidx.lifecycle.LiveData;

import java.util.TimerTask;

import timber.log.Timber;

public final class AddTimeCooldownTask extends TimerTask {
    @Override
    public final void run() {
        LiveData serviceEventLiveData = ServerManager.serviceEventLiveData;
        if (serviceEventLiveData.getValue() instanceof AddTimeState.Running) {
            // Time left of the five-minute window started at connectStartTime.
            long remainingMillis = 300000L - (SystemClock.elapsedRealtime() - AddTimeModel.connectStartTime);
            // Example: a start at 1,000 ms and a clock of 121,000 ms give 300,000 − 120,000 =
            // 180,000 ms to post; at 301,000 ms or later the countdown finishes.
            if (remainingMillis <= 0L) {
                AddTimeModel.ConnectionTimer.onCountdownFinished();
            } else {
                // postValue is used because this runs on the timer thread, not on the main thread.
                AddTimeModel.remainingMillisLiveData.postValue(remainingMillis);
            }
        } else {
            Timber.Forest logger = Timber.Forest;
            logger.tag("AddTimeModel");
            logger.w("countdown task warn: state is " + serviceEventLiveData.getValue());
        }
    }
}
