/*
 * Decides whether an ad may be loaded and with which ad unit id, and turns the interstitial
 * listener callbacks into a coroutine result. Ids come from the config object first and from
 * AdUnits.of(pos_id) otherwise. A refused load reports a negative code to the listener: the remote
 * switch is off, no id exists, today's clicks reach the remote limit, ads are suppressed, or the
 * SDK is not initialised. The click history under "sp_ad_click_time" is shared with
 * ClickTimeRecorder, which writes it, while isClickTooFrequent reads it and clears it when stale.
 */
package com.melvalia.ss.vpn.ad;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.activity.ComponentActivity;

import adconfig.InterstitialConfig;
import adconfig.NativeAdConfig;

import ad.core.Ad;
import ad.core.AdSdk;
import ad.core.InterstitialAd;
import ad.core.ServiceEvent;

import app.ads.AdUnits;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import config.RemoteConfig;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.Arrays;
import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import kotlin.collections.CollectionsKt;

import timber.log.Timber;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import logging.AppLog;
import prefs.KvStore;
import support.NamedItem;

import kotlin.text.StringsKt;

public final class AdHelper {
    /**
     * Single instance, passed as the first argument of the static helpers below.
     */
    public static final AdHelper INSTANCE = new AdHelper();

    /**
     * Returns the configured ad unit ids. If that list is empty, it returns the default ids from AdUnits instead.
     */
    public static final List<String> getAdUnitIds(AdHelper adHelper, String pos_id, InterstitialConfig config) {
        adHelper.getClass();
        List<String> adUnitIds = config.getAdUnitIds();
        // An empty config list counts as absent, so [] falls back to AdUnits.of(pos_id), while any
        // non-empty config list is used as is.
        if (adUnitIds.isEmpty()) {
            adUnitIds = null;
        }
        return adUnitIds == null ? AdUnits.of(pos_id) : adUnitIds;
    }

    /**
     * Stored times are comma-separated and newest first, because ClickTimeRecorder prepends. The
     * result is true only when the newest time is from today and the number of times reaches the
     * remote limit, which defaults to 3.
     */
    public static final boolean isClickTooFrequent(AdHelper adHelper) {
        long firstClickTime;
        adHelper.getClass();
        String clickTime = KvStore.getString("sp_ad_click_time", "");
        if (clickTime.length() == 0) {
            return false;
        }
        List lst = StringsKt.split(clickTime, new String[]{","}, false, 0);
        // An unparsable first entry becomes 0 and is handled like a stale history.
        try {
            firstClickTime = Long.parseLong((String) lst.get(0));
        } catch (Exception e) {
            firstClickTime = 0;
        }
        // Clearing the key here means clicks from an earlier day stop counting even before the
        // next recorded click.
        if (firstClickTime == 0 || !DateUtils.isToday(firstClickTime)) {
            KvStore.putString("sp_ad_click_time", "");
            return false;
        } else if (lst.size() < RemoteConfig.getInt("cloud_max_ad_click_count", 3)) {
            return false;
        }
        return true;
    }

    /**
     * Selects the SDK pool "Pool-" plus the item's label, or "Pool-default" when the item is null.
     */
    public static void usePoolName(NamedItem adConfig) {
        Unit result;
        if (adConfig != null) {
            String label = String.valueOf(adConfig.label);
            Intrinsics.checkNotNullParameter(label, "name");
            AdSdk.usePool("Pool-".concat(label));
            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        if (result == null) {
            AdSdk.usePool("Pool-default");
        }
    }

    public static final class AdRequester {

        /**
         * Loads one native ad for pos_id. The failure codes are -102 when the remote switch is off
         * and -101 when no id can be resolved, and in both cases the loader is never called.
         */
        public static void load(Context context, String pos_id, NativeAdConfig config, ServiceEvent.Listener callback) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (!config.isEnabled()) {
                String format = String.format("cloud off for PosId[%s].", Arrays.copyOf(new Object[]{pos_id}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "format(this, *args)");
                callback.onAdFailed(-102, format);
                return;
            }
            AdHelper.INSTANCE.getClass();
            String adId = config.getAdId();
            String configuredId = null;
            if (adId != null) {
                // An empty configured ad id counts as missing and falls back to the first id from
                // AdUnits.of(pos_id).
                if (adId.length() <= 0) {
                    adId = null;
                }
                if (adId != null) {
                    configuredId = adId;
                }
            }
            String adUnitId;
            if (configuredId != null) {
                adUnitId = configuredId;
            } else {
                // Without a configured id, the first id from AdUnits.of(pos_id) is used.
                List<String> list = AdUnits.of(pos_id);
                String fallbackId = CollectionsKt.firstOrNull(list);
                if (fallbackId == null) {
                    String message = "Not found ad id for pos_id[" + pos_id + "], please check!!!";
                    Object[] args = new Object[0];
                    Timber.Forest logDispatcher = Timber.Forest;
                    logDispatcher.tag("Ad-Utils");
                    logDispatcher.e(message, new Object[]{args});
                    // An empty list logs an error and substitutes the sentinel "no-found-ad".
                    fallbackId = "no-found-ad";
                }
                // The sentinel, or a real first id equal to it, becomes null, so both cases end in
                // the -101 failure below.
                if (Intrinsics.areEqual("no-found-ad", fallbackId)) {
                    fallbackId = null;
                }
                adUnitId = fallbackId;
            }
            if (adUnitId == null) {
                callback.onAdFailed(-101, "ad unit id is invalid.");
                return;
            }
            // The loader gets the application context, not the context passed in.
            AdSdk.nativeLoader.getValue().load(context.getApplicationContext(), adUnitId, 3, true, callback);
        }
    }

    public static final class Loader {
        /**
         * Suspending load that resolves to the loaded InterstitialAd, or to null on any failure.
         * As compiled code it returns COROUTINE_SUSPENDED while the load is still running.
         */
        public static Object loadInterstitialAd(Context context, String pos_id, InterstitialConfig config, Continuation continuation) {
            CancellableContinuationImpl cont = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
            // Links the continuation to the caller's Job, so cancelling the caller cancels this
            // wait.
            cont.initCancellability();
            // The listener must exist before the checks below, because each refusal reports
            // through it and so resumes the continuation at once.
            final ServiceEvent.Listener listener = new ServiceEvent.Listener() {
                @Override
                public final void onAdLoaded(Ad adInfo) {
                    InterstitialAd interstitialAd = (InterstitialAd) adInfo;
                    AppLog.log("ad-w", pos_id + " load interstitial ad ok.");
                    CancellableContinuation<InterstitialAd> pending = cont;
                    // After cancellation no resume is attempted.
                    if (pending.isCancelled()) {
                        return;
                    }
                    pending.resumeWith(interstitialAd);
                }

                @Override
                public final void onAdFailed(int code, String msg) {
                    AppLog.log("ad-w", pos_id + " load interstitial ad error code:" + code + ", msg: " + msg + ".");
                    CancellableContinuation<InterstitialAd> pending = cont;
                    if (pending.isCancelled()) {
                        return;
                    }
                    // Failure resumes with null instead of an exception, so callers test for null.
                    pending.resumeWith(null);
                }
            };
            AppLog.note("ad-w", pos_id + " load interstitial ad");
            Job job = null;
            // The checks run in this order, and only the first one that fails reports: -102, -101,
            // -103, -1002, then -1004 when initState is below 1.
            if (!config.isEnabled()) {
                String format = String.format("cloud off for PosId[%s].", Arrays.copyOf(new Object[]{pos_id}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "format(this, *args)");
                listener.onAdFailed(-102, format);
            } else {
                AdHelper adHelper = AdHelper.INSTANCE;
                List<String> list = AdHelper.getAdUnitIds(adHelper, pos_id, config);
                if (list.isEmpty()) {
                    list = null;
                }
                if (list == null) {
                    listener.onAdFailed(-101, "ad unit id is invalid.");
                } else if (AdHelper.isClickTooFrequent(adHelper)) {
                    AppLog.note("ad-w", pos_id + " load interstitial ad but exceeded max clicks.");
                    listener.onAdFailed(-103, "ad clicks is too frequent.");
                } else if (AdSdk.suppressed) {
                    AppLog.note("ad-w", "Load ad for " + list + ", but ad is suppressed.");
                    listener.onAdFailed(-1002, "Suppress ad.");
                } else if (!(AdSdk.initState.get() < 1)) {
                    GlobalScope scope = GlobalScope.INSTANCE;
                    InterstitialLoadRunner runner = new InterstitialLoadRunner(context, list, config, listener);
                    // Runs InterstitialLoadRunner on the main dispatcher in GlobalScope, so the
                    // job is not a child of the caller; only the cancellation handler below stops
                    // it.
                    job = BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, c) -> runner.run(c));
                } else {
                    listener.onAdFailed(-1004, "No SDK init.");
                }
            }
            // Final copy of the job for the local class to capture. It is null on every refusal
            // path.
            Job launchLoading = job;
            // Cancels the loading job when the waiting continuation is cancelled.
            final class CancelLoadHandler extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object cause) {
                    if (launchLoading != null) {
                        launchLoading.cancel(null);
                    }
                    return Unit.INSTANCE;
                }

                public CancelLoadHandler() {
                    super(1);
                }
            }
            // Registered after the launch so the handler sees the job; on refusal paths there is
            // nothing to cancel.
            cont.invokeOnCancellation(new CancelLoadHandler());
            // On refusal paths the continuation was already resumed, so this returns null directly
            // instead of suspending.
            return cont.getResult();
        }

        /**
         * Any non-suspended result is reported as Unit, and the runner's own value is
         * dropped.
         */
        public static Object showAdUntilDismissing(ComponentActivity activity, String pos_id, long time, Function0 action, Continuation continuation) {
            // Passes true and an empty string as the runner's fixed third and sixth arguments,
            // together with the caller's pos_id, time and action.
            Object result = new LoadAndShowRunner(activity, pos_id, true, time, "", action).run(continuation);
            if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return Unit.INSTANCE;
            }
            return result;
        }
    }
}
