/*
 * Robolectric tests of the ad cache: preloading fills the pool that a load then drains, and a pool
 * keeps the newest three ads per unit and skips expired ones. Pools are also kept apart per node
 * label, and a placement's unit ids come from remote config or its defaults. resetAds runs first,
 * so each test starts with empty pools and no config.
 */
package com.melvalia.ss.vpn.ad

import ad.cache.AdCachePool
import ad.core.Ad
import ad.core.AdSdk
import ad.core.ServiceEvent
import adconfig.AdConfigRegistry
import adconfig.InterstitialConfig
import app.ads.AdUnits
import config.RemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import support.NamedItem

@RunWith(RobolectricTestRunner::class)
class AdCacheTest {
    @Before
    fun setUp() = resetAds()

    @Test
    fun preloadFillsThePoolThatOnlyCacheLoadsUse() {
        val context = RuntimeEnvironment.getApplication()
        AdSdk.init(context)
        val loader = AdSdk.interstitialLoader
        loader.preload(context, "u1")
        idle()
        assertTrue(loader.hasCache("u1"))
        var loaded: Ad? = null
        var failure = 0
        val callback = object : ServiceEvent.Listener() {
            override fun onAdLoaded(ad: Ad) {
                loaded = ad
            }

            override fun onAdFailed(code: Int, msg: String?) {
                failure = code
            }
        }
        // This load is served from the cache: it takes the preloaded ad, and once the pool is
        // empty the same call fails with -1003.
        loader.load(context, "u1", 2, false, callback)
        idle()
        assertNotNull(loaded)
        assertFalse(loader.hasCache("u1"))
        loader.load(context, "u1", 2, false, callback)
        idle()
        assertEquals(-1003, failure)
    }

    @Test
    fun poolKeepsTheNewestThreeAndSkipsExpiredAds() {
        val pool = AdCachePool()
        val ads = List(4) { TestAd() }
        ads.forEach { pool.put("u", it) }
        assertEquals(3, pool.count("u"))
        ads[1].expired = true
        // Four puts keep ads 1 to 3; ad 1 is now expired, so the oldest usable ad is ads[2].
        assertSame(ads[2], pool.poll("u"))
        pool.put("v", TestAd().apply { expired = true })
        assertEquals(0, pool.count("v"))
    }

    @Test
    fun eachNodeLabelHasItsOwnPool() {
        AdHelper.usePoolName(NamedItem("us"))
        AdSdk.cachePool.put("u", TestAd())
        // A null label falls back to Pool-default, where the ad put under us is not seen.
        AdHelper.usePoolName(null)
        assertEquals("Pool-default", AdSdk.cachePool.currentPoolName)
        assertEquals(0, AdSdk.cachePool.count("u"))
        AdHelper.usePoolName(NamedItem("us"))
        assertEquals(1, AdSdk.cachePool.count("u"))
    }

    @Test
    fun placementsFallBackToTheirDefaultUnitIds() {
        val config = AdConfigRegistry.get(InterstitialConfig::class.java, "pv03")
        assertEquals(AdUnits.adUnits["pv03"], AdHelper.getAdUnitIds(AdHelper.INSTANCE, "pv03", config))
        RemoteConfig.remoteConfig.setDefaultsAsync(mapOf("ad_pv03_ids" to "a, b"))
        // The remote value a, b is split at the comma and trimmed.
        assertEquals(listOf("a", "b"), AdHelper.getAdUnitIds(AdHelper.INSTANCE, "pv03", config))
    }
}
