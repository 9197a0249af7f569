package com.melvalia.ss.vpn.ad

import android.app.Activity
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Top-level coroutine body for loadThenShowAd.
 */
class LoadAndShowRunner(
    private val activity: ComponentActivity,
    private val adId: String,
    private val showAfterLoad: Boolean,
    private val timeoutMillis: Long,
    private val placement: String,
    private val onComplete: () -> Unit,
) {
    suspend fun run() {
        // With showAfterLoad false, no post-load hook is passed, so no loading dialog runs after
        // the load.
        val afterLoad: (suspend (CoroutineScope, Activity, Boolean) -> Unit)? =
            if (showAfterLoad) {
                { _, act, reloadFlag -> coroutineScope { LoadingDialogCoroutine(act, reloadFlag) } }
            } else null

        // run suspends until the load-then-show flow and all its children complete.
        coroutineScope {
            LoadThenShowAdCoroutine(
                adLoadTimeoutMillis = timeoutMillis,
                activity = activity,
                adId = adId,
                placement = placement,
                onAdLoaded = afterLoad,
                onResult = onComplete,
            )
        }
    }
}
