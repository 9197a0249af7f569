/*
 * Loads an interstitial ad for a placement while a loading dialog, if one is built, is shown, then
 * shows the ad or closes the dialog. Both tasks start together, but the dialog result is awaited
 * first so that a dialog that is already closed can stop the load before any ad is waited for. A
 * loaded ad leads to a 200 ms dismissal of the dialog running alongside the ad display. A null ad,
 * from failure or timeout, just dismisses the dialog.
 */
package com.melvalia.ss.vpn.ad

import android.app.Activity
import android.app.AlertDialog
import androidx.activity.ComponentActivity
import ad.core.AdSdk
import ad.core.InterstitialAd
import adconfig.AdConfigRegistry
import adconfig.InterstitialConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import logging.AppLog
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Desc: 结合倒计时，加载广告，并展示
 */
internal class LoadThenShowAdCoroutine(
    private val timeoutMillis: Long,
    private val activity: ComponentActivity,
    private val placeKey: String,
    private val tag: String,
    private val dialogFactory: (suspend CoroutineScope.(ctx: Activity, hasCache: Boolean) -> AlertDialog?)?,
    private val onAdShown: (() -> Unit)?,
) {

    /**
     * 加载广告并展示
     */
    suspend fun CoroutineScope.run() {
        // The placement's interstitial config supplies both the load timeout and the ad unit ids
        // used below.
        val adStrategy = AdConfigRegistry.get(InterstitialConfig::class.java, placeKey)

        // 加载广告
        val loadAdTask = async { LoadAdTask(activity, adStrategy, placeKey).run() }
        // The factory runs inside this async's scope, so any coroutines it launches are children
        // of run's scope.
        val loadingDialogTask = async { LoadingDialogTask(dialogFactory, activity, placeKey, adStrategy).run(this) }
        val dialog = loadingDialogTask.await()
        // 取消 loading dialog 时同时取消广告加载
        dialog?.setOnCancelListener { loadAdTask.cancel() }
        // A null dialog means no factory or no dialog, and loading goes on. Only a dialog that
        // exists but is no longer showing aborts the load.
        if (dialog?.isShowing == false) {
            loadAdTask.cancel()
            return
        }
        // Null here covers both a load that passed the config timeout and a loader that resumed
        // with null.
        val interstitialAd = loadAdTask.await()
        if (interstitialAd != null) {
            // 展示 LoadingDialog 0.2s
            if (dialog != null) {
                // This is not awaited, so the dialog stays up for 200 ms while the ad display
                // starts.
                async {
                    DismissDialogDelayed(dialog).run()
                }
            }
            // coroutineScope returns only after the show and monitor tasks started inside it have
            // finished.
            coroutineScope {
                ShowAdUntilDismissingOrTimeout(timeoutMillis, activity, interstitialAd, tag, onAdShown).show(this)
            }
        } else {
            // 广告加载失败，关闭loading dialog
            dialog?.dismiss()
        }
    }

    private class LoadingDialogTask(
        private val dialogFactory: (suspend CoroutineScope.(ctx: Activity, hasCache: Boolean) -> AlertDialog?)?,
        private val activity: ComponentActivity,
        private val placeKey: String,
        private val adStrategy: InterstitialConfig,
    ) {
        /**
         * Without a factory, no cache lookup happens and no dialog is returned.
         */
        suspend fun run(scope: CoroutineScope): AlertDialog? {
            return if (dialogFactory == null) null else {
                // hasCache is true as soon as any ad unit id for the placement has a cached
                // interstitial. An empty id list gives false.
                val hasCache = AdHelper.getAdUnitIds(
                    AdHelper.INSTANCE, placeKey, adStrategy
                ).run { firstOrNull {
                    AdSdk.interstitialLoader.hasCache(it)
                }} != null

                AppLog.log("ad-w", "$placeKey have interstitial ad cache: $hasCache")
                dialogFactory.invoke(scope, activity, hasCache)
            }
        }
    }

    private class DismissDialogDelayed(private val dialog: AlertDialog) {
        suspend fun run() {
            delay(200)
            dialog.dismiss()
        }
    }

    private class LoadAdTask(
        private val activity: ComponentActivity,
        private val adStrategy: InterstitialConfig,
        private val placeKey: String,
    ) {
        suspend fun run(): InterstitialAd? {
            // If loading takes longer than the config timeout, this yields null instead of
            // throwing.
            return withTimeoutOrNull(adStrategy.timeoutMillis()) {
                LoadAdInnerTask(activity, adStrategy, placeKey).run()
            }
        }

        class LoadAdInnerTask(
            private val activity: ComponentActivity,
            private val adStrategy: InterstitialConfig,
            private val placeKey: String,
        ) {
            suspend fun run(): InterstitialAd? {
                val context = activity.applicationContext
                // The raw continuation goes to the loader, which either returns the ad directly or
                // resumes this continuation later with the ad or null.
                return suspendCoroutineUninterceptedOrReturn { AdHelper.Loader.loadInterstitialAd(
                    context, placeKey, adStrategy, it
                ) }
            }
        }
    }
}
