package interstitial

import ad.core.AdDisplay
import ad.core.InterstitialAd
import android.app.Activity
import com.melvalia.ss.vpn.ad.ClickTimeRecorder
import kotlin.jvm.internal.Ref

/**
 * The display callback of a shown interstitial: shown and dismissed go to the listener, and each
 * click is counted toward the daily click limit.
 */
class InterstitialShowCallback(
    private val listener: InterstitialShowListener,
    private val ad: InterstitialAd,
    activity: Activity,
) : AdDisplay.Callback() {
    private val recorder = ClickTimeRecorder({ listener.onDismiss() }, Ref.BooleanRef())

    override fun onAdShown() = listener.onShow()

    override fun onAdDismissed() {
        ad.showing = false
        recorder.onAdDismissed()
    }

    override fun recordClick() = recorder.recordClick()
}
