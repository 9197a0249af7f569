/*
 * Loader for rewarded ads: it accepts cached ads of type RewardedAd and fetches new ones through
 * the adapter's rewarded call.
 */
package ad.cache;

import android.content.Context;

import ad.adapter.AdAdapter;
import ad.core.Ad;
import ad.core.RewardedAd;
import ad.core.ServiceEvent;

public final class RewardedLoader extends AbstractAdLoader<RewardedAd> {

    public RewardedLoader(AdCachePool cachePool, AdAdapter adapter) {
        super(cachePool, adapter);
    }

    @Override
    public final boolean matchesType(Ad ad) {
        // Checks the runtime class, so a subclass of RewardedAd also qualifies as a cache hit.
        return RewardedAd.class.isAssignableFrom(ad.getClass());
    }

    @Override
    public final void fetch(Context context, String adUnitId, ServiceEvent<RewardedAd> callback) {
        adapter.loadRewarded(context, adUnitId, callback);
    }
}
