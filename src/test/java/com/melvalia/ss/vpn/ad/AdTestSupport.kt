package com.melvalia.ss.vpn.ad

import ad.adapter.AdAdapter
import ad.cache.AdCachePool
import ad.core.AdDisplay
import ad.core.AdSdk
import ad.core.InterstitialAd
import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import config.RemoteConfig
import consent.ConsentService
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** An ad the test expires by hand; its show does nothing. */
class TestAd : InterstitialAd("unit", 60_000) {
    var expired = false

    override fun isExpired() = expired

    override fun show(activity: Activity, callback: AdDisplay.Callback) {}
}

/** Runs the main looper's due work, after moving the clock on by ms. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** The ad layer as at app start: not initialised, nothing cached, no config, stand-ins willing. */
fun resetAds() {
    // Framework code (DateUtils.isToday) reads Robolectric's clock; set it to the app's wall clock.
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    AdSdk.initState.set(0)
    AdSdk.suppressed = false
    AdAdapter.failLoads = false
    ConsentService.refuse = false
    AdSdk.usePool("Pool-default")
    AdSdk.cachePool.pools.values.forEach { (it as AdCachePool.QueuePool).queues.clear() }
    RemoteConfig.remoteConfig.setDefaultsAsync(emptyMap())
}
