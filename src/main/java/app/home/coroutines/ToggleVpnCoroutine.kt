/*
 * Handles the home screen's power-button action. With no node picked it opens node selection. When
 * the service is enabled it stops the VPN, first waiting on an ad if the state is Running.
 * Otherwise it requires consent, then the VPN permission requester, before connecting. The
 * activity's disconnectAdShowing flag blocks a second ad while one is pending.
 */
package app.home.coroutines

import ad.core.AdSdk
import analytics.Analytics
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.widget.Toast
import app.consent.ConsentState
import com.melvalia.ss.vpn.ad.AdHelper
import com.melvalia.ss.vpn.feature.AddTimeState
import com.melvalia.ss.vpn.feature.ServerManager
import com.melvalia.ss.vpn.feature.home.MainActivity
import connection.ConnectionStateHandler
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import prefs.KvStore
import vpn.phusa.freetools.app.R

/**
 * Toggles the connection to/from the VPN
 */
suspend fun CoroutineScope.toggleVpn(activity: MainActivity) {
    if (ServerManager.currentNodeLiveData.value == null) {
        // No node selected yet
        activity.chooseNode()
        return
    }

    if (ServerManager.serviceEventLiveData.value!!.enabled) {
        // Disconnecting
        if (ServerManager.serviceEventLiveData.value!! is AddTimeState.Running) {
            Analytics.logEvent("click_connected")
            // Repeated taps while the ad is pending return here without stopping the VPN; the flag
            // is cleared only after the ad job finishes.
            if (activity.disconnectAdShowing) return
            activity.disconnectAdShowing = true
            activity.powerButton?.setState(ConnectionStateHandler.ConnectionState.LOADING) {
                activity.getString(R.string.main_circle_disconnecting_text)
            }
            val adJob = launch {
                // The continuation goes to showAdUntilDismissing, so the job ends when that helper
                // resumes it, and join waits for this before the VPN stops.
                suspendCoroutineUninterceptedOrReturn<Any?> {
                    AdHelper.Loader.showAdUntilDismissing(activity, "pv05", 1000L, {
                        Analytics.logEvent("pv05")
                    }, it)
                }
            }
            adJob.join()
            activity.disconnectAdShowing = false
        }
        // connectMode is set on every disconnect path, including enabled states that are not
        // Running and so skip the ad.
        ServerManager.connectMode = 1
        ServerManager.stopVpn()
    } else {
        Analytics.logEvent("click_connect")

        if (!ConsentState.consentTracker.hasConsent()) {
            // A non-cancelable loading dialog covers the wait for the consent form and is
            // dismissed whatever the outcome.
            val dialog =
                AlertDialog.Builder(activity).setView(R.layout.layout_loading).setCancelable(false).create()
            dialog.window?.setBackgroundDrawable(ColorDrawable())
            dialog.show()

            val result = async {
                suspendCoroutine<Boolean> {
                    ConsentState.consentManager.reuseExistingConsentForm(
                        activity,
                        ConsentState.consentTracker
                    ) { obtained ->
                        it.resume(obtained)
                    }
                }
            }.await()
            dialog.dismiss()

            // Without obtained consent the toggle ends here, neither initialising the ad SDK nor
            // connecting.
            if (result == true) {
                AdSdk.init(activity.applicationContext)
            } else {
                return
            }
        }

        // Connecting goes ahead only when request(null) returns false, and key_had_used_vpn is
        // recorded first; true shows the denial toast instead.
        if (!activity.vpnPermissionRequester.request(null)) {
            KvStore.putBoolean("key_had_used_vpn", true)
            ServerManager.connectWithTester()
        } else {
            Toast.makeText(
                activity, R.string.vpn_permission_denied, Toast.LENGTH_LONG
            ).show()
        }
    }
}
