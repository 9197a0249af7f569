/*
 * Shows an already loaded interstitial and waits until it is gone, with a watchdog that gives up
 * if the ad never appears. A show task and a monitor task run together in the caller's scope and
 * share a boolean flag that the show callback sets. The show task finishes only after the ad is
 * dismissed and the activity then reaches ON_RESUME. After the timeout, the monitor either waits
 * for the show task, when the flag is set, or reports a timeout at once. Both deferreds go to
 * select, and its result is logged.
 */
package com.melvalia.ss.vpn.ad

import ad.core.InterstitialAd
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import interstitial.InterstitialShowCallback
import interstitial.InterstitialShowListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AppLog
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * Desc: 展示广告直到关闭或者超时
 */
internal class ShowAdUntilDismissingOrTimeout(
    private val timeoutMillis: Long,
    private val activity: ComponentActivity,
    private val ad: InterstitialAd,
    private val tag: String,
    private val onAdShown: (() -> Unit)?,
) {
    suspend fun show(scope: CoroutineScope) {
        // An empty tag adds no suffix. With tag "home" in a MainActivity, the name is
        // "[MainActivity]-home-[show_intr_ad]".
        val tagSuffix = if (tag.isNotEmpty()) "-$tag" else ""
        val actName = "[${activity::class.java.simpleName}]$tagSuffix-[show_intr_ad]"
        // The flag is written by the show callback and read once by the monitor after its delay.
        val adShown = Ref.BooleanRef()
        val showAdJobTask = scope.async { ShowAdUntilDismissing(actName, activity, ad, adShown, onAdShown).run() }
        val monitorAdShowTaskBlock = scope.async { MonitorForAdShown(actName, timeoutMillis, adShown, showAdJobTask).run(this) }
        val result = arrayListOf(
            showAdJobTask,
            monitorAdShowTaskBlock
        ).select {
            "Error on ShowAdUntilDismissing: $it"
        }
        AppLog.log(actName, "show ad result: $result")
    }


    private class MonitorForAdShown(
        private val tag: String,
        private val timeoutMillis: Long,
        private val adShown: Ref.BooleanRef,
        private val showAdJobTask: Deferred<String>,
    ) {
        /**
         * With timeoutMillis 3000 and onShow at 1200 ms, the check at 3000 ms sees true and waits
         * for dismissal. With no onShow by 3000 ms, the timeout message is returned immediately.
         */
        suspend fun run(scope: CoroutineScope): String {
            AppLog.log(tag, "start wait ad shown...")
            delay(timeoutMillis)
            AppLog.debug(tag, "after a few moments, ad shown? ${adShown.element}")
            return if (adShown.element) {
                AppLog.debug(tag, "ad had shown, show task is active? ${showAdJobTask.isActive}, ${scope.isActive}")
                showAdJobTask.await()
                // The extra 100 ms runs only after the show task has already completed.
                delay(100L)
                "Show ad is not timeout."
            } else {
                "Show ad is timeout."
            }
        }
    }


    private class ShowAdUntilDismissing(
        private val tag: String,
        private val activity: ComponentActivity,
        private val ad: InterstitialAd,
        private val adShown: Ref.BooleanRef,
        private val onAdShown: (() -> Unit)?,
    ) {
        suspend fun run() : String {
            AppLog.logFormat(tag, "start show ad")
            // Sets the shared flag before calling onAdShown, so the flag is already true while
            // that callback runs.
            val adShownCallback = {
                AppLog.logFormat(tag, "ad shown")
                adShown.element = true
                onAdShown?.invoke()
                Unit
            }
            return suspendCancellableCoroutine<Unit> {
                val adDismissed = Ref.BooleanRef()
                // 广告关闭后，宿主 Activity 回到前台时结束等待
                val lifecycleObserver = object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        // Both conditions are required, because an ON_RESUME before dismissal is
                        // ignored. Removing the observer first keeps a later resume from resuming
                        // the continuation twice.
                        if (event == Lifecycle.Event.ON_RESUME && adDismissed.element) {
                            activity.lifecycle.removeObserver(this)
                            it.resume(Unit)
                        }
                    }
                }
                activity.lifecycle.addObserver(lifecycleObserver)
                // On cancellation, the observer is detached and the ad is marked as not showing,
                // since no resume will end the wait.
                it.invokeOnCancellation {
                    ad.showing = false
                    activity.lifecycle.removeObserver(lifecycleObserver)
                }
                val showListener = object : InterstitialShowListener {
                    override fun onShow() {
                        adShownCallback.invoke()
                    }

                    // Dismissal only sets the flag, and the wait ends at the activity's next
                    // ON_RESUME.
                    override fun onDismiss() {
                        adDismissed.element = true
                    }
                }
                ad.show(activity, InterstitialShowCallback(showListener, ad, activity))
                // The showing flag is set only after show has been called.
                ad.showing = true
            }.let { "Ad have shown, now is closed." }
        }
    }



}
