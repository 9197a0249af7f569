/*
 * Loads one interstitial ad from a list of ids and returns it as an AdResult. With a single id it
 * makes one load in the configured mode. Otherwise, modes 2 and 3 first try each id in turn with
 * mode 2. Mode 3 and every other mode then start mode 1 loads on all ids, staggered, in the given
 * scope. Each listener class turns the SDK callback into a resume of the waiting coroutine, and
 * firstMatching keeps the first ad and cancels the remaining loads.
 */
package com.melvalia.ss.vpn.ad

import ad.core.Ad
import ad.core.AdSdk
import ad.core.ServiceEvent
import adconfig.InterstitialConfig
import adresult.AdResult
import android.content.Context
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select as selectFirst
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Suspend body for group-based ad loading (multi-ad or single ad path).
 */
class GroupLoadRunner(
    private val appContext: Context,
    private val config: InterstitialConfig,
    private val groupIds: List<String>,
) {
    suspend fun loadAdFromGroupId(scope: CoroutineScope): AdResult {
        // Exactly one id uses the configured mode with no second phase, and its error code and
        // message come back as they are. An empty list skips this branch and ends in a -1003
        // result.
        if (groupIds.size == 1) {
            val adId = groupIds[0]
            return suspendCancellableCoroutine { cont ->
                AdSdk.interstitialLoader.load(
                    appContext.applicationContext, adId, config.loadMode(),
                    config.cacheFlag(), SingleAdCallback(cont),
                )
            }
        }

        val loadMode = config.loadMode()
        if (loadMode == 2 || loadMode == 3) {
            var cached: Ad? = null
            // The ids are tried one after another, and each waits for its callback before the next
            // starts, so the first ad ends the loop.
            for (adId in groupIds) {
                val ad = suspendCancellableCoroutine<Ad?> { cont ->
                    AdSdk.interstitialLoader.load(
                        appContext.applicationContext, adId, 2,
                        config.cacheFlag(), CacheFetchCallback(cont),
                    )
                }
                if (ad != null) { cached = ad; break }
            }
            val result = cached?.let(::AdResult) ?: AdResult(-1003, "no ad cache")
            if (result.ad != null) return result
            // Mode 2 stops here even on failure, while mode 3 goes on to the parallel loads.
            if (loadMode == 2) return result
        }

        // With three ids the loads start at 0, 5 and 10 seconds. They are children of scope, so
        // cancelling it stops them all.
        val deferred = groupIds.mapIndexed { index, adId ->
            scope.async {
                // Each later id starts its load 5 seconds after the previous one.
                delay(index * 5_000L)
                suspendCancellableCoroutine<AdResult> { cont ->
                    AdSdk.interstitialLoader.load(
                        appContext.applicationContext, adId, 1,
                        config.cacheFlag(), DelayedAdCallback(cont),
                    )
                }
            }
        }
        // firstMatching returns only results with an ad, so the fallback covers the case where
        // every load failed.
        return deferred.firstMatching(AdPresentPredicate)?.takeIf { it.ad != null }
            ?: AdResult(-1003, "Even with asynchronous retrieval, the ad could not be fetched.")
    }

    private class SingleAdCallback(
        private val continuation: CancellableContinuation<AdResult>,
    ) : ServiceEvent.Listener() {
        override fun onAdLoaded(ad: Ad) {
            if (!continuation.isCancelled) continuation.resume(AdResult(ad))
        }

        override fun onAdFailed(code: Int, message: String?) {
            // A missing message becomes empty text, and the SDK error code is kept.
            if (!continuation.isCancelled) continuation.resume(AdResult(code, message ?: ""))
        }
    }

    /**
     * Only whether an ad arrived is reported: a failure resumes with null and drops its code, so
     * the loop moves on to the next id.
     */
    private class CacheFetchCallback(
        private val continuation: CancellableContinuation<Ad?>,
    ) : ServiceEvent.Listener() {
        override fun onAdLoaded(ad: Ad) {
            if (!continuation.isCancelled) continuation.resume(ad)
        }

        override fun onAdFailed(code: Int, message: String?) {
            if (!continuation.isCancelled) continuation.resume(null)
        }
    }

    private class DelayedAdCallback(
        private val continuation: CancellableContinuation<AdResult>,
    ) : ServiceEvent.Listener() {
        override fun onAdLoaded(ad: Ad) {
            // This is skipped when firstMatching has already cancelled this load because another
            // id won.
            if (!continuation.isCancelled) continuation.resume(AdResult(ad))
        }

        override fun onAdFailed(code: Int, message: String?) {
            if (!continuation.isCancelled) continuation.resume(AdResult(code, message ?: ""))
        }
    }

    object AdPresentPredicate : (AdResult) -> Boolean {
        override fun invoke(result: AdResult) = result.ad != null
    }
}

/**
 * The first result that meets the predicate, as the loads finish; the loads still running are
 * then cancelled. Null when none does.
 */
internal suspend fun <T> List<Deferred<T>>.firstMatching(predicate: (T) -> Boolean): T? {
    // Each round awaits whichever pending load finishes first and removes it. For example, if the
    // second of three fails first, the other two are still awaited. A Deferred that ended in an
    // exception makes the select throw it.
    val pending = toMutableList()
    while (pending.isNotEmpty()) {
        val (done, value) = selectFirst { pending.forEach { d -> d.onAwait { d to it } } }
        pending.remove(done)
        if (predicate(value)) {
            pending.forEach { it.cancel() }
            return value
        }
    }
    return null
}

/**
 * The result of the first task to finish (a failure is mapped by onError); the others are
 * cancelled.
 */
internal suspend fun <T> List<Deferred<T>>.select(onError: (Throwable) -> T): T {
    // Cancellation is rethrown so that onError does not turn it into a value, and any other
    // exception from the first task to finish becomes the result.
    val result = try {
        selectFirst { forEach { d -> d.onAwait { it } } }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        onError(e)
    }
    forEach { it.cancel() }
    return result
}
