/*
 * Runs the launch screen: on a first run it shows an intro layer and waits for a start tap,
 * otherwise it shows a loading layer and runs one coroutine step by step. That coroutine fetches a
 * recommended server alongside the other steps and waits for the consent result. It initialises
 * the ad SDK only when consent allows ad identification, then waits up to 12 seconds for an
 * interstitial and shows it if one arrives. A progress bar tracks each stage, and the flow ends by
 * opening MainActivity and finishing this activity. The view fields are set in onCreate and read
 * later by that coroutine.
 */
package com.melvalia.ss.vpn

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import ad.core.AdSdk
import ad.core.InterstitialAd
import analytics.Analytics
import com.melvalia.ss.vpn.ad.AdHelper
import com.melvalia.ss.vpn.ad.ShowAdUntilDismissingOrTimeout
import com.melvalia.ss.vpn.feature.ServerManager
import com.melvalia.ss.vpn.feature.home.MainActivity
import adconfig.AdConfigRegistry
import adconfig.InterstitialConfig
import app.consent.ConsentManager
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import logging.AppLog
import prefs.KvStore
import util.SplashHelper
import vpn.phusa.freetools.app.R
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SplashActivity : AppCompatActivity() {
    /**
     * Built when the activity is constructed and given this activity; only the intro start button
     * uses it here.
     */
    val helper = SplashHelper(this)

    /**
     * Nullable because they stay null until onCreate assigns them with findViewById after
     * setContentView.
     */
    var nonNovitiateLayer: View? = null
    var novitiateLayer: View? = null
    var startButton: TextView? = null

    var progressBar: ProgressBar? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent("p_start")
        // pick the insets controller that fits this API level
        val activityWindow = window
        val decorView = activityWindow.decorView
        val sdkInt = Build.VERSION.SDK_INT
        val windowInsetsController: WindowInsetsControllerCompat = if (sdkInt >= 30) {
            WindowCompat.getInsetsController(activityWindow, decorView)
        } else if (sdkInt >= 26) {
            WindowCompat.getInsetsController(activityWindow, decorView)
        } else {
            WindowCompat.getInsetsController(activityWindow, decorView)
        }
        // Hides both status and navigation bars, and a swipe brings them back only for a short
        // time.
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        setContentView(R.layout.activity_splash)

        nonNovitiateLayer = findViewById(R.id.nonNovitiateModeLayer)
        novitiateLayer = findViewById(R.id.novitiateModeLayer)
        startButton = findViewById(R.id.splashStartBtn)
        progressBar = findViewById(R.id.progressBar)

        // The key defaults to true when it was never stored, so a fresh install gets the intro
        // layer; nothing in this class writes the key.
        val isFirstImpression = KvStore.getBoolean(
            "splash_first_impression",
            true
        )
        if (isFirstImpression) {
            nonNovitiateLayer?.visibility = View.GONE
            novitiateLayer?.visibility = View.VISIBLE
            startButton?.setOnClickListener { helper.enterMainContent() }
        } else {
            enterNonNovitiateMode()
        }
    }

    /**
     * The coroutine below dereferences progressBar with !!, so this must only run after onCreate
     * has bound the views.
     */
    fun enterNonNovitiateMode() {
        Analytics.logEvent("p_loading")
        nonNovitiateLayer?.visibility = View.VISIBLE
        novitiateLayer?.visibility = View.GONE

        //预初始化
        lifecycleScope.launch {
            AppLog.d("Splash-Ac", "start fetch rec server")
            // Not awaited, so the fetch runs alongside the later steps; the timeout ends it after
            // 5 seconds with null instead of an exception.
            async {
                withTimeoutOrNull(5000L) {
                    ServerManager.fetchRecServer()
                }
            }
            // pb动画
            AppLog.d("Splash-Ac", "start pb anim.")
            // Animates progress from 1 to 60 over 12 seconds while consent is pending; it is
            // cancelled once consent settles, leaving the bar where it stopped.
            val consentPbAnim: ObjectAnimator =
                ObjectAnimator.ofInt(
                    progressBar!!,
                    android.util.Property.of(
                        ProgressBar::class.java,
                        Int::class.javaPrimitiveType,
                        "progress"
                    ),
                    1, 60
                )
            consentPbAnim.duration = 12000
            consentPbAnim.start()

            // init ad sdk
            AppLog.d("Splash-Ac", "start GDPR update")
            // If consent is already held, it refreshes the consent state without a callback and
            // resolves to true at once. Otherwise it suspends until the update callback reports
            // whether consent was obtained.
            val canUserIdentifyAds = async {
                suspendCoroutine<Boolean> { continuation ->
                    if (ConsentManager.tracker.hasConsent()) {
                        ConsentManager.helper.update(this@SplashActivity, ConsentManager.tracker, null)
                        continuation.resume(true)
                    } else {
                        ConsentManager.helper.update(this@SplashActivity, ConsentManager.tracker) { obtained ->
                            continuation.resume(obtained)
                        }
                    }
                }
            }.await()
            AppLog.i("Splash-Ac", "can init ad sdk?: $canUserIdentifyAds")
            // Only the SDK init depends on consent; the ad load below runs in both cases.
            if (canUserIdentifyAds) {
                AdSdk.init(applicationContext)
            }

            consentPbAnim.cancel()

            // Starts from the bar's current value so it never jumps back: if consent stopped it at
            // 35, it moves from 35 to 80 over 12 seconds.
            val adLoadPbAnim: ObjectAnimator =
                ObjectAnimator.ofInt(
                    progressBar!!,
                    android.util.Property.of(
                        ProgressBar::class.java,
                        Int::class.javaPrimitiveType,
                        "progress"
                    ),
                    progressBar!!.progress,
                    80
                )
            adLoadPbAnim.duration = 12000
            adLoadPbAnim.start()
            // preload ad
            AppLog.d("Splash-Ac", "start async fetch")
            // The continuation is handed to the loader; the result is null on a 12-second timeout
            // or when the loader resumes with null.
            val splashAd =
                withTimeoutOrNull(12000L) {
                    suspendCoroutineUninterceptedOrReturn<InterstitialAd?> {
                        AdHelper.Loader.loadInterstitialAd(
                            this@SplashActivity,
                            "pv01",
                            AdConfigRegistry.get(InterstitialConfig::class.java, "pv01"),
                            it,
                        )
                    }
                }
            if (splashAd != null) {
                // coroutineScope returns only after all work that show starts in it has finished,
                // so the main screen opens after the ad display ends.
                coroutineScope {
                    ShowAdUntilDismissingOrTimeout(
                        3000L,
                        this@SplashActivity,
                        splashAd,
                        ""
                    ) { Analytics.logEvent("pv01") }.show(this)
                }
            } else {
                AppLog.d("Splash-Ac", "no splash ad until time out.")
            }
            AppLog.d("Splash-Ac", "run the reset animation")
            // Cancelling leaves the bar at whatever progress it had reached.
            if (adLoadPbAnim.isRunning) {
                adLoadPbAnim.cancel()
            }
            handOver {
                this@SplashActivity.startActivity(Intent(this@SplashActivity, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
                // NONE is 0, so neither the entering nor the leaving activity animates.
                this@SplashActivity.overridePendingTransition(NONE, NONE)
                // Finishing removes the splash, so pressing back from the main screen does not
                // return here.
                this@SplashActivity.finish()
            }
        }
    }

    // Hands over to onFinished inside a coroutine scope
    private suspend fun handOver(onFinished: () -> Unit) = coroutineScope {
        onFinished()
    }

    companion object {
        const val NONE = 0
    }
}
