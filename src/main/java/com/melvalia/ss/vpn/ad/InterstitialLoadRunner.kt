/*
 * Runs the group load inside its own coroutine scope and hands the outcome to the caller's
 * listener as either a loaded ad or a failure.
 */
package com.melvalia.ss.vpn.ad

import ad.core.ServiceEvent
import adconfig.InterstitialConfig
import android.content.Context
import kotlinx.coroutines.coroutineScope

/**
 * Suspend body for interstitial load flow.
 */
class InterstitialLoadRunner(
    private val context: Context,
    private val adIds: List<String>,
    private val adConfig: InterstitialConfig,
    private val callback: ServiceEvent.Listener,
) {
    suspend fun run() {
        val result = coroutineScope {
            GroupLoadRunner(context, adConfig, adIds).loadAdFromGroupId(this)
        }
        // With no ad, the result's code and message go to onAdFailed.
        result.ad?.let(callback::onAdLoaded)
            ?: callback.onAdFailed(result.code, result.message)
    }
}
