/*
 * Tests of the daily ad-click limit, which is stored under sp_ad_click_time as comma-separated
 * epoch milliseconds. Three clicks recorded today make isClickTooFrequent true, while times from
 * an earlier day are dropped.
 */
package com.melvalia.ss.vpn.ad

import android.app.Activity
import android.text.format.DateUtils
import interstitial.InterstitialShowCallback
import interstitial.InterstitialShowListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import prefs.KvStore
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class ClickLimitTest {
    @Before
    fun setUp() = resetAds()

    private fun tooFrequent() = AdHelper.isClickTooFrequent(AdHelper.INSTANCE)

    @Test
    fun clicksOnShownAdsReachTheDailyLimit() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = object : InterstitialShowListener {
            override fun onShow() {}

            override fun onDismiss() {}
        }
        val callback = InterstitialShowCallback(listener, TestAd(), activity)
        // Two clicks stay under the limit; the third reaches it.
        repeat(2) { callback.recordClick() }
        assertFalse(tooFrequent())
        callback.recordClick()
        assertTrue(tooFrequent())
    }

    @Test
    fun clicksOfAnEarlierDayDoNotCount() {
        val yesterday = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
        KvStore.putString("sp_ad_click_time", "$yesterday,$yesterday,$yesterday")
        assertFalse(tooFrequent())
        // The check rewrites the stale list as an empty string.
        assertEquals("", KvStore.getString("sp_ad_click_time", "x"))
        KvStore.putString("sp_ad_click_time", "$yesterday,$yesterday")
        ClickTimeRecorder({}, Ref.BooleanRef()).recordClick()
        // Recording a click drops the two stale times and keeps only the new one.
        assertEquals(1, KvStore.getString("sp_ad_click_time", "").split(",").size)
    }
}
