package interstitial

/** Hears when a shown interstitial appears and when it is closed. */
interface InterstitialShowListener {
    fun onShow()

    fun onDismiss()
}
