package ad.core;

import android.content.Context;

/**
 * Loads ads of one type. cacheStrategy: 1 ignore the cache, 2 only the cache, 3 the cache first.
 */
public interface AdLoader<T extends Ad> {

    void load(Context context, String adUnitId, int cacheStrategy, boolean shouldCache, ServiceEvent.Listener callback);

    void preload(Context context, String adUnitId);

    boolean hasCache(String adUnitId);
}
