package ad.core;

import android.content.Context;

import ad.adapter.AdAdapter;
import ad.cache.AdCachePool;
import ad.cache.InterstitialLoader;
import ad.cache.NativeLoader;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The app's ad layer: the network under it, the cache pools and a loader per ad type.
 */
public final class AdSdk {

    public static volatile boolean suppressed;

    public static boolean debug;

    /**
     * Above 0 once the network has been initialised.
     */
    public static final AtomicInteger initState = new AtomicInteger();

    public static final AdAdapter adapter = new AdAdapter();

    public static final AdCachePool cachePool = new AdCachePool();

    public static final InterstitialLoader interstitialLoader = new InterstitialLoader(cachePool, adapter);

    public static final Lazy<AdLoader<NativeAd>> nativeLoader = LazyKt.lazy(() -> new NativeLoader(cachePool, adapter));

    private AdSdk() {
    }

    /**
     * Starts the network once; loads before this fail with -1004.
     */
    public static void init(Context context) {
        synchronized (initState) {
            if (initState.get() < 1) {
                adapter.initialize(context.getApplicationContext());
                initState.set(1);
            }
        }
    }

    /**
     * Makes the named pool the current one, creating it on first use. Ads cached in other pools
     * stay there until their pool is used again.
     */
    public static void usePool(String name) {
        synchronized (cachePool.lock) {
            CachePool pool = cachePool.pools.get(name);
            if (pool == null) {
                pool = new AdCachePool.QueuePool(name, cachePool.lock);
                cachePool.pools.put(name, pool);
            }
            cachePool.currentPool = pool;
            cachePool.currentPoolName = name;
        }
    }
}
