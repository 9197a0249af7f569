package app.consent

import android.app.Activity
import consent.ConsentService

/** Asks the consent service and stores its answer; the answer goes to the callback. */
class ConsentManager {
    fun update(activity: Activity, state: ConsentState, callback: ((Boolean) -> Unit)?) {
        ConsentService.request(activity) { canRequestAds ->
            state.save(canRequestAds)
            callback?.invoke(canRequestAds)
        }
    }

    fun reuseExistingConsentForm(activity: Activity, state: ConsentState, callback: (Boolean) -> Unit) =
        update(activity, state, callback)

    companion object {
        val tracker get() = ConsentState.consentTracker

        val helper get() = ConsentState.consentManager
    }
}
