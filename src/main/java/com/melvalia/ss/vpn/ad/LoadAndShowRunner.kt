/*
 * Builds an optional loading-dialog factory and runs LoadThenShowAdCoroutine with it, the timeout,
 * the place key and the shown callback.
 */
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
    private val placeKey: String,
    private val showLoadingDialog: Boolean,
    private val timeoutMillis: Long,
    private val tag: String,
    private val onAdShown: () -> Unit,
) {
    suspend fun run() {
        // With showLoadingDialog false, no dialog factory is passed, so no loading dialog shows
        // while the ad loads.
        val dialogFactory: (suspend (CoroutineScope, Activity, Boolean) -> AlertDialog?)? =
            if (showLoadingDialog) {
                { scope, act, hasCache -> suspendCoroutineUninterceptedOrReturn { LoadingDialogCoroutine(act, it, hasCache).invoke(scope, it) } }
            } else null

        // The scope does not return until the work it starts has finished. The call below invokes
        // run with this scope as its receiver, not this class's own run.
        coroutineScope {
            with(LoadThenShowAdCoroutine(
                timeoutMillis = timeoutMillis,
                activity = activity,
                placeKey = placeKey,
                tag = tag,
                dialogFactory = dialogFactory,
                onAdShown = onAdShown,
            )) { this@coroutineScope.run() }
        }
    }
}
