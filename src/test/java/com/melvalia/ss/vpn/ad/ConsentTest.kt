/*
 * Tests of the consent flow against the test ConsentService. Asking yields true and consent is
 * then recorded. With refuse set, reusing the existing form yields false and no consent is
 * recorded.
 */
package com.melvalia.ss.vpn.ad

import app.consent.ConsentManager
import app.consent.ConsentState
import android.app.Activity
import consent.ConsentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        resetAds()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun consentIsAskedAndKept() {
        var answer: Boolean? = null
        assertFalse(ConsentManager.tracker.hasConsent())
        // The answer arrives through posted work, so the looper is idled before it is read; the
        // result is then checked through ConsentState's tracker.
        ConsentManager.helper.update(activity, ConsentManager.tracker) { answer = it }
        idle()
        assertEquals(true, answer)
        assertTrue(ConsentState.consentTracker.hasConsent())
    }

    @Test
    fun refusedConsentIsKeptAsNoConsent() {
        ConsentService.refuse = true
        var answer: Boolean? = null
        ConsentState.consentManager.reuseExistingConsentForm(activity, ConsentState.consentTracker) { answer = it }
        idle()
        assertEquals(false, answer)
        assertFalse(ConsentState.consentTracker.hasConsent())
    }
}
