/*
 * Shows the "pv03" ad, waits for it to finish, then opens the success page in the home container
 * if the service state is AddTimeState.Running. A shared Ref.BooleanRef records whether the ad
 * callback ran and passes that flag into the success page's bundle. The ad job is joined before
 * the success step is launched, and the success step runs only once the activity's lifecycle is at
 * least STARTED.
 */
package app.home.coroutines

import analytics.Analytics
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.melvalia.ss.vpn.ad.AdHelper
import com.melvalia.ss.vpn.feature.AddTimeState
import com.melvalia.ss.vpn.feature.ServerManager
import com.melvalia.ss.vpn.feature.home.MainActivity
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.AppLog
import pages.PageNavigator
import vpn.phusa.freetools.app.R

class ConStateJobCoroutine(private val activity: MainActivity) {
    private var hasShownPreAd: Ref.BooleanRef? = null

    class ConStateAdCoroutine(
        private val activity: MainActivity,
        private val hasShownPreAd: Ref.BooleanRef
    ) {
        class ConStateAdCallback(
            private val hasShownPreAd: Ref.BooleanRef
        ) : () -> Unit {
            override fun invoke() {
                // Marks that the ad callback ran, and this flag is later copied into the success
                // page's arguments.
                hasShownPreAd.element = true
                Analytics.logEvent("pv03")
            }
        }

        suspend operator fun invoke() {
            // Suspends until showAdUntilDismissing resumes the passed continuation, unless that
            // call returns a value other than COROUTINE_SUSPENDED, which lets the coroutine
            // continue at once.
            suspendCoroutineUninterceptedOrReturn<Any?> {
                AdHelper.Loader.showAdUntilDismissing(activity, "pv03", 3000L, ConStateAdCallback(hasShownPreAd), it)
            }
        }
    }

    suspend operator fun invoke(scope: CoroutineScope) {
        val hasShownPreAd = Ref.BooleanRef().also { hasShownPreAd = it }
        // Joining here keeps the success page from opening before the ad step finishes.
        scope.launch {
            ConStateAdCoroutine(activity, hasShownPreAd).invoke()
        }.join()
        activity.lifecycleScope.launchWhenStarted {
            ConStateSuccessCoroutine(activity, hasShownPreAd).invoke()
        }
    }

    class ConStateSuccessCoroutine(
        private val activity: MainActivity,
        private val hasShownPreAd: Ref.BooleanRef
    ) {
        suspend operator fun invoke() {
            // Otherwise no page is shown and only a log line is written.
            if (ServerManager.serviceEventLiveData.value is AddTimeState.Running) {
                PageNavigator.show(
                    page = PageNavigator.FragmentResult.SUCCESS,
                    fm = activity.supportFragmentManager,
                    containerId = R.id.containerLayoutInHome,
                    bundle = Bundle().apply {
                        putBoolean("params_have_shown_pre_ad", hasShownPreAd.element)
                    }
                )
            } else {
                val logger = AppLog.logger
                logger.tag("ConState")
                logger.log("Can't goto success page, as connection state is not connected.")
            }
        }
    }
}
