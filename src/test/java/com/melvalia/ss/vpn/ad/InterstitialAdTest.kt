/*
 * Robolectric tests of interstitial placements. showAdUntilDismissing opens the placeholder ad
 * screen and returns only after the ad closes and the host resumes. loadInterstitialAd turns a
 * placement away with a code, and its checks run in a fixed order. A show gives up when its
 * timeout passes. The Timber tree copies every logged message into logged, where rejection reads
 * the code back, and it is uprooted after each test so trees do not build up.
 */
package com.melvalia.ss.vpn.ad

import ad.adapter.PlaceholderAdActivity
import ad.core.AdSdk
import adconfig.AdConfigRegistry
import adconfig.InterstitialConfig
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import config.RemoteConfig
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.KvStore
import timber.log.Timber
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@RunWith(RobolectricTestRunner::class)
class InterstitialAdTest {
    private val logged = mutableListOf<String>()
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            logged += message
        }
    }

    @Before
    fun setUp() {
        resetAds()
        Timber.plant(tree)
    }

    @After
    fun tearDown() = Timber.uproot(tree)

    @Test
    fun showAdUntilDismissingShowsTheAdUntilItIsClosed() {
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = host.get()
        AdSdk.init(activity)
        var shown = false
        val job = activity.lifecycleScope.launch {
            // The coroutine's continuation is passed straight to the Java-facing suspend method,
            // which returns a value or COROUTINE_SUSPENDED.
            suspendCoroutineUninterceptedOrReturn<Any?> {
                AdHelper.Loader.showAdUntilDismissing(activity, "pv03", 3000L, { shown = true }, it)
            }
        }
        idle()
        val ad = Robolectric.buildActivity(PlaceholderAdActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        assertTrue(shown)
        val screen = ad.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        screen.getChildAt(0).performClick()
        screen.getChildAt(1).performClick()
        host.pause()
        ad.pause().stop().destroy()
        // With the ad gone but the host still paused, the call has not returned; it completes
        // within 300 ms of the host resuming.
        assertFalse(job.isCompleted)
        host.resume()
        idle(300)
        assertTrue(job.isCompleted)
        assertEquals(1, KvStore.getString("sp_ad_click_time", "").split(",").size)
    }

    private fun rejection(pos: String): String {
        val config = AdConfigRegistry.get(InterstitialConfig::class.java, pos)
        val result = AdHelper.Loader.loadInterstitialAd(
            RuntimeEnvironment.getApplication(), pos, config, Continuation<Any?>(EmptyCoroutineContext) {},
        )
        assertEquals(null, result)
        // The code is the text between code: and the next comma of the last logged message.
        return logged.last().substringAfter("code:").substringBefore(",")
    }

    @Test
    fun loadChecksRunInOrder() {
        val now = System.currentTimeMillis()
        KvStore.putString("sp_ad_click_time", "$now,$now,$now")
        AdSdk.suppressed = true
        RemoteConfig.remoteConfig.setDefaultsAsync(mapOf("ad_pv03_enable" to false))
        // With every check failing at once, the disabled placement answers -102 first and an
        // unknown placement answers -101. Lifting each cause in turn then gives -103 for the three
        // clicks today, -1002 for suppression and -1004 last.
        assertEquals("-102", rejection("pv03"))
        assertEquals("-101", rejection("pv99"))
        RemoteConfig.remoteConfig.setDefaultsAsync(emptyMap())
        assertEquals("-103", rejection("pv03"))
        KvStore.putString("sp_ad_click_time", "")
        assertEquals("-1002", rejection("pv03"))
        AdSdk.suppressed = false
        assertEquals("-1004", rejection("pv03"))
    }

    @Test
    fun showGivesUpWhenTheAdDoesNotAppearInTime() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val ad = TestAd()
        val job = activity.lifecycleScope.launch {
            coroutineScope { ShowAdUntilDismissingOrTimeout(1000L, activity, ad, "", null).show(this) }
        }
        idle(999)
        assertTrue(ad.showing)
        // Two more milliseconds pass the 1000 ms timeout, which ends the job and the showing
        // state.
        idle(2)
        assertTrue(job.isCompleted)
        assertFalse(ad.showing)
    }
}
