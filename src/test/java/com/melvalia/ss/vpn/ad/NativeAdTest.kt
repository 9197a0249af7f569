/*
 * Robolectric tests of native ads through AdHelper.AdRequester. A loaded ad becomes a view in the
 * given container and is reported shown once, and each kind of rejection comes back through
 * onAdFailed as a code. load looks up the placement's config, builds the view with its media
 * aspect ratio and keeps the latest failure code in failure. It then idles the looper, so the
 * load's posted work has run before the test checks.
 */
package com.melvalia.ss.vpn.ad

import ad.adapter.AdAdapter
import ad.core.Ad
import ad.core.AdSdk
import ad.core.NativeAd
import ad.core.ServiceEvent
import adconfig.AdConfigRegistry
import adconfig.NativeAdConfig
import android.app.Activity
import android.widget.FrameLayout
import config.RemoteConfig
import nativead.NativeAdOptions
import navigation.AdViewTracking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdTest {
    private lateinit var activity: Activity
    private var failure = 0

    @Before
    fun setUp() {
        resetAds()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdSdk.init(activity)
    }

    private fun load(pos: String, container: FrameLayout, tracker: AdViewTracking.Callback) {
        val config = AdConfigRegistry.get(NativeAdConfig::class.java, pos)
        AdHelper.AdRequester.load(activity, pos, config, object : ServiceEvent.Listener() {
            override fun onAdLoaded(ad: Ad) {
                container.addView((ad as NativeAd).createView(activity, NativeAdOptions(config.mediaAspectRatio()), tracker))
            }

            override fun onAdFailed(code: Int, msg: String?) {
                failure = code
            }
        })
        idle()
    }

    @Test
    fun nativeAdIsRenderedIntoTheContainerAndTracked() {
        // The container is made the content view, so the ad view lands in an attached hierarchy.
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        var shown = 0
        load("native01", container, object : AdViewTracking.Callback() {
            override fun onShown() {
                shown++
            }
        })
        assertEquals(1, container.childCount)
        assertEquals(1, shown)
    }

    @Test
    fun nativeLoadReportsItsFailures() {
        val container = FrameLayout(activity)
        val tracker = object : AdViewTracking.Callback() {
            override fun onShown() {}
        }
        // Disabling native01 gives -102, an unknown placement gives -101, and failing adapter
        // loads give -1 on another placement; no view is added in any of these cases.
        RemoteConfig.remoteConfig.setDefaultsAsync(mapOf("ad_native01_enable" to false))
        load("native01", container, tracker)
        assertEquals(-102, failure)
        load("native99", container, tracker)
        assertEquals(-101, failure)
        AdAdapter.failLoads = true
        load("native03", container, tracker)
        assertEquals(-1, failure)
        assertEquals(0, container.childCount)
    }
}
