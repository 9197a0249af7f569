package com.melvalia.ss.vpn.ad

import android.app.Activity
import android.app.AlertDialog
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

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
        val afterLoad: (suspend (CoroutineScope, Activity, Boolean) -> AlertDialog?)? =
            if (showAfterLoad) {
                { scope, act, reloadFlag -> suspendCoroutineUninterceptedOrReturn { LoadingDialogCoroutine(act, it, reloadFlag).invoke(scope, it) } }
            } else null

        // run suspends until the load-then-show flow and all its children complete.
        coroutineScope {
            with(LoadThenShowAdCoroutine(
                timeoutMillis = timeoutMillis,
                activity = activity,
                placeKey = adId,
                tag = placement,
                dialogFactory = afterLoad,
                onAdShown = onComplete,
            )) { this@coroutineScope.run() }
        }
    }
}
