/*
 * Loads ads for an ad unit, optionally serving them from a shared cache pool, and leaves the
 * actual network request to subclasses through fetch. load first rejects the call when ads are
 * suppressed or the SDK is not initialised. Strategies 2 and 3 then poll the pool and post a
 * type-matching hit to the main thread. Strategy 2 stops there on a miss, while strategy 1 and a
 * strategy 3 miss go to fetch with a CacheableAdCallback. preload fills the pool in the background
 * and stores each loaded ad marked cacheable, as long as the unit holds fewer than three ads.
 */
package ad.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ad.adapter.AdAdapter;
import ad.core.Ad;
import ad.core.AdLoader;
import ad.core.AdSdk;
import ad.core.CachePool;
import ad.core.ServiceEvent;

/**
 * 广告 Ad 加载类的基类
 */
public abstract class AbstractAdLoader<T extends Ad> implements AdLoader<T> {

    /**
     * Shared with preload and hasCache, so ads preloaded here are the ones later load calls can
     * hit.
     */
    public final CachePool cachePool;

    public final NetworkLoader adapter;

    /**
     * Bound to the main looper: cache hits and the only-cache failure are posted through it, so
     * those callbacks run later on the main thread, not inside load.
     */
    public final Handler handler;

    public AbstractAdLoader(AdCachePool cachePool, AdAdapter adapter) {
        this.cachePool = cachePool;
        this.adapter = adapter;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void load(Context context, String adUnitId, int cacheStrategy, boolean shouldCache, ServiceEvent.Listener callback) {
        // Suppression (-1002) is checked before init state (-1004), and both failures call the
        // callback synchronously, unlike the posted cache results.
        if (AdSdk.suppressed) {
            Log.d("AdSDK", "Load ad for " + adUnitId + ", but ad is suppressed.");
            callback.onFailed(-1002, "Suppress ad.");
            return;
        }

        if (AdSdk.initState.get() < 1) {
            callback.onFailed(-1004, "No SDK init.");
            return;
        }

        // The readable strategy name is resolved only when debug is on; otherwise the log line
        // shows no name.
        String strategyName = "";
        if (AdSdk.debug) {
            switch (cacheStrategy) {
                case 2:
                    strategyName = "only_cache";
                    break;
                case 1:
                    strategyName = "ignore_cache";
                    break;
                case 3:
                    strategyName = "with_cache";
                    break;
            }
        }
        Log.d("AdSDK", "Load ad with cache strategy["+ strategyName + "], cacheable:" + shouldCache);

        // Strategy 2 (cache only) and 3 (cache first) consult the pool; strategy 1 skips straight
        // to fetch.
        if (cacheStrategy == 2 || cacheStrategy == 3) {
            // poll removes the ad from the pool, so a hit is consumed by this one request.
            final Ad ad = cachePool.poll(adUnitId);
            if (ad != null) {
                if (matchesType(ad)) {
                    if (AdSdk.debug) {
                        Log.d("AdSDK", "Load ad[" + adUnitId + "] hit cache.");
                    }
                    handler.post(() -> callback.onLoaded(ad));
                    return;
                } else if (AdSdk.debug) {
                    Log.d("AdSDK", "Load ad[" + adUnitId + "] from cache, but the ad type is wrong.");
                }
            }

            if (ad == null && AdSdk.debug) {
                Log.d("AdSDK", "no cache for ad[" + adUnitId + "]");
            }

            // 只使用缓存：不发起网络加载
            if (cacheStrategy == 2) {
                // Reached on a miss or a wrong-typed ad; the -1003 failure is posted rather than
                // called directly, matching how hits are delivered.
                handler.post(() -> callback.onFailed(-1003, "no ad cache"));

                if (shouldCache) {
                    // Refills the pool so a later only-cache call for this unit can hit.
                    preload(context.getApplicationContext(), adUnitId);
                }

                return;
            }
        }

        // The application context is what goes on to the adapter, so the request does not keep the
        // caller's context.
        context = context.getApplicationContext();
        // The raw cast through ServiceEvent is needed because CacheableAdCallback is a
        // ServiceEvent of Ad, not of T.
        fetch(context, adUnitId, (ServiceEvent<T>) (ServiceEvent) new CacheableAdCallback(callback, shouldCache));
    }

    @Override
    public final void preload(Context context, String adUnitId) {
        if (AdSdk.debug) {
            Log.d("AdSDK", "Preload ad for " + adUnitId);
        }

        if (AdSdk.suppressed) {
            Log.d("AdSDK", "Preload ad for " + adUnitId + ", but ad is suppressed.");
            return;
        }

        if (AdSdk.initState.get() < 1) {
            Log.d("AdSDK", "Preload ad for " + adUnitId + ", but no SDK init..");
            return;
        }

        // Three matches QueuePool's per-unit cap; count also drops expired ads at the queue head
        // before sizing.
        if (cachePool.count(adUnitId) >= 3) {
            if (AdSdk.debug) {
                Log.d("AdSDK", "Preload ad for " + adUnitId + ", but cache pool is full.");
            }
            return;
        }

        // A preload failure is ignored, and a success goes straight into the pool flagged
        // cacheable.
        ServiceEvent<T> event = new ServiceEvent<T>() {
            @Override
            public final void onLoaded(T ad) {
                ad.cacheable = true;
                cachePool.put(adUnitId, ad);
            }

            @Override
            public final void onFailed(int code, String msg) {
            }
        };

        context = context.getApplicationContext();
        fetch(context, adUnitId, event);
    }

    /**
     * Decides whether a cached ad is of the type this loader hands back; a false result makes load
     * treat it as a miss.
     */
    public abstract boolean matchesType(Ad ad);

    /**
     * Starts the network request; the callback receives the loaded ad or the failure.
     */
    public abstract void fetch(Context context, String adUnitId, ServiceEvent<T> callback);

    @Override
    public final boolean hasCache(String adUnitId) {
        // True when the unit's queue is non-empty after expired ads at its head are removed.
        return cachePool.count(adUnitId) > 0;
    }
}
