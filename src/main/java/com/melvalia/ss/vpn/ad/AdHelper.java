package com.melvalia.ss.vpn.ad;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.u_2;

import adconfig.AdUnitConfig;
import adconfig.InterstitialConfig;
import adconfig.MixConfig;

import adpool.PoolSettings;

import adsdk.Ad;
import adsdk.AdLoader;
import adsdk.AdRequest;
import adsdk.AdSdk;
import adsdk.InterstitialAd;

import async.Resumable;

import asyncscope.Scopes;

import asyncstate.SuspendMarker;

import config.RemoteConfig;

import com.google.android.gms.internal.ads.wu;

import core.VoidResult;

import functions.Func0;
import functions.Func1;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kotlinx.coroutines.g1_2;
import kotlinx.coroutines.j_2;
import kotlinx.coroutines.k_2;
import kotlinx.coroutines.o0_2;
import kotlinx.coroutines.z0_2;
import kotlinx.coroutines.z1_2;

import listutil.Lists;

import timber.log.Timber;

import runtime.BaseLambda;
import runtime.ParamChecks;

import logging.AppLog;
import prefs.KvStore;
import support.NamedItem;

import textutil.Texts;

public final class AdHelper {
    public static final AdHelper INSTANCE = new AdHelper();

    /**
     * Returns the configured ad unit ids. If that list is empty, it returns wu.n(str) instead.
     */
    public static final List access$getAdUnitIds(AdHelper adHelper, String str, AdUnitConfig config) {
        adHelper.getClass();
        List<String> adUnitIds = config.getAdUnitIds();
        // An empty configured list counts the same as none.
        if (!(!((Collection) adUnitIds).isEmpty())) {
            adUnitIds = null;
        }
        return adUnitIds == null ? wu.n(str) : adUnitIds;
    }

    /**
     * True when today's stored clicks reach the cloud limit, which defaults to 3. All stored
     * timestamps share one day, because ClickTimeRecorder restarts the list on a new day. So the
     * list size is today's count: "t3,t2,t1" gives true, "t2,t1" gives false.
     */
    public static final boolean access$isClickTooFrequent(AdHelper adHelper) {
        long firstClickTime;
        adHelper.getClass();
        String clickTime = KvStore.getString("sp_ad_click_time", "");
        if ((clickTime.length() == 0 ? 1 : 0) != 0) {
            return false;
        }
        List lst = Texts.split(clickTime, new String[]{","}, 0, 6);
        try {
            firstClickTime = Long.parseLong((String) lst.get(0));
        } catch (Exception e) {
            firstClickTime = 0;
        }
        // A stale or unreadable record is cleared here, so counting restarts from zero.
        if (firstClickTime == 0 || !DateUtils.isToday(firstClickTime)) {
            KvStore.putString("sp_ad_click_time", "");
            return false;
        } else if (lst.size() < RemoteConfig.getInt("cloud_max_ad_click_count", 3)) {
            return false;
        }
        return true;
    }

    /**
     * Selects pool "Pool-" plus the item's label. A null item selects "Pool-default".
     */
    public static void usePoolName(NamedItem kvUtils) {
        VoidResult result;
        if (kvUtils != null) {
            PoolSettings poolSettings = AdSdk.poolSettings;
            String appName = String.valueOf(kvUtils.label);
            ParamChecks.checkParam(appName, "name");
            AdSdk.usePool("Pool-".concat(appName));
            result = VoidResult.INSTANCE;
        } else {
            result = null;
        }
        if (result == null) {
            AdSdk.usePool("Pool-default");
        }
    }

    public static final class AdRequester {

        /**
         * Loads one ad and reports only through callback. -102 means the cloud switch is off. -101
         * means no usable unit id.
         */
        public static void load(Context context, String pos_id, MixConfig mixConfig, AdRequest.Listener callback) {
            ParamChecks.checkParam(context, "context");
            if (!mixConfig.isEnabled()) {
                String format = String.format("cloud off for PosId[%s].", Arrays.copyOf(new Object[]{pos_id}, 1));
                ParamChecks.checkValue(format, "format(this, *args)");
                callback.onAdFailed(-102, format);
                return;
            }
            AdHelper.INSTANCE.getClass();
            String adId = mixConfig.getAdId();
            String str = null;
            if (adId != null) {
                // An empty configured ad id counts as missing and falls back to the first id from
                // wu.n(pos_id).
                if (adId.length() <= 0) {
                    adId = null;
                }
                if (adId != null) {
                    str = adId;
                }
            }
            String str2;
            if (str != null) {
                str2 = str;
            } else {
                List<String> list = wu.n(pos_id);
                String re = (String) Lists.firstOrNull(list);
                // With no fallback id, it logs and uses the sentinel "no-found-ad". The sentinel
                // is mapped back to null below, so the load ends with -101.
                if (re == null) {
                    String message = "Not found ad id for pos_id[" + pos_id + "], please check!!!";
                    Object[] args = new Object[0];
                    Timber.Forest logDispatcher = Timber.Forest;
                    logDispatcher.tag("Ad-Utils");
                    logDispatcher.e(message, new Object[]{args});
                    re = "no-found-ad";
                }
                if (ParamChecks.same("no-found-ad", re)) {
                    re = null;
                }
                str2 = re;
            }
            if (str2 == null) {
                callback.onAdFailed(-101, "ad unit id is invalid.");
                return;
            }
            ((AdLoader) AdSdk.loader.getValue()).load(context.getApplicationContext(), str2, 3, true, callback);
        }
    }

    public static final class Loader {
        /**
         * Suspends until a load finishes. It resumes with the ad on success, and with null on any
         * failure. Checks run in this order: -102 cloud off, -101 no unit ids, -103 too many
         * clicks today, -1002 suppressed, -1004 SDK not initialised.
         */
        public static Object loadInterstitialAd(Context context, String pos_id, InterstitialConfig config, Resumable continuation) {
            k_2 cont = new k_2(1, u_2.u(continuation));
            cont.s();
            final AdRequest.Listener listener = new AdRequest.Listener() {
                @Override
                public final void onAdLoaded(Ad adInfo) {
                    InterstitialAd interstitialAd = (InterstitialAd) adInfo;
                    AppLog.log("ad-w", pos_id + " load interstitial ad ok.");
                    j_2<InterstitialAd> pending = (j_2) cont;
                    // A cancelled continuation is not resumed, so a callback arriving after
                    // cancellation is ignored.
                    if (pending.isCancelled()) {
                        return;
                    }
                    pending.i(interstitialAd);
                }

                @Override
                public final void onAdFailed(int code, String msg) {
                    AppLog.log("ad-w", pos_id + " load interstitial ad error code:" + code + ", msg: " + msg + ".");
                    j_2<InterstitialAd> pending = (j_2) cont;
                    if (pending.isCancelled()) {
                        return;
                    }
                    pending.i(null);
                }
            };
            AppLog.note("ad-w", pos_id + " load interstitial ad");
            z1_2 job = null;
            // Every rejection goes through the same listener, so it resumes with null and job
            // stays null.
            if (!config.isEnabled()) {
                String format = String.format("cloud off for PosId[%s].", Arrays.copyOf(new Object[]{pos_id}, 1));
                ParamChecks.checkValue(format, "format(this, *args)");
                listener.onAdFailed(-102, format);
            } else {
                AdHelper adHelper = AdHelper.INSTANCE;
                List<String> list = AdHelper.access$getAdUnitIds(adHelper, pos_id, config);
                if (!(!((Collection) list).isEmpty())) {
                    list = null;
                }
                if (list == null) {
                    listener.onAdFailed(-101, "ad unit id is invalid.");
                } else if (AdHelper.access$isClickTooFrequent(adHelper)) {
                    AppLog.note("ad-w", pos_id + " load interstitial ad but exceeded max clicks.");
                    listener.onAdFailed(-103, "ad clicks is too frequent.");
                } else if (AdSdk.suppressed) {
                    AppLog.note("ad-w", "Load ad for " + list + ", but ad is suppressed.");
                    listener.onAdFailed(-1002, "Suppress ad.");
                } else if (!(AdSdk.initCount.get() < 1)) {
                    z0_2 scope = z0_2.s;
                    kotlinx.coroutines.scheduling.c_2 defaultDispatcher = o0_2.a;
                    job = wu.h(scope, kotlinx.coroutines.internal.m_2.a,
                            new InterstitialLoadRunner(context, list, config, listener, null), 2);
                } else {
                    listener.onAdFailed(-1004, "No SDK init.");
                }
            }
            z1_2 launchLoading = job;
            // Cancels the loading job when the waiting continuation is cancelled.
            final class CancelLoadHandler extends BaseLambda implements Func1 {
                @Override
                public final Object invoke(Object obj) {
                    Throwable th = (Throwable) obj;
                    // launchLoading is null on every rejection path, so only a started load is
                    // cancelled.
                    g1_2 runningJob = (g1_2) launchLoading;
                    if (runningJob != null) {
                        runningJob.c(null);
                    }
                    return VoidResult.INSTANCE;
                }

                public CancelLoadHandler() {
                    super(1);
                }
            }
            cont.w(new CancelLoadHandler());
            return cont.r();
        }

        /**
         * Any non-suspended result is reported as VoidResult, and the runner's own value is
         * dropped.
         */
        public static Object showAdUntilDismissing(ComponentActivity activity, String str, long time, Func0 action, Resumable continuation) {
            Object result = Scopes.runScoped(new LoadAndShowRunner(activity, str, true, time, "", action, null), continuation);
            if (result != SuspendMarker.COROUTINE_SUSPENDED) {
                return VoidResult.INSTANCE;
            }
            return result;
        }
    }
}
