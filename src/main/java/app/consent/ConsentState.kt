package app.consent

import prefs.KvStore

/** The user's stored answer to the ad consent request. */
class ConsentState {
    fun hasConsent(): Boolean = KvStore.getBoolean(KEY_CONSENT, false)

    fun save(canRequestAds: Boolean) = KvStore.putBoolean(KEY_CONSENT, canRequestAds)

    companion object {
        private const val KEY_CONSENT = "key_ad_consent"

        val consentTracker = ConsentState()

        val consentManager = ConsentManager()
    }
}
