/*
 * Loader for interstitial ads: it accepts cached ads of type InterstitialAd and fetches new ones
 * through the adapter's interstitial call.
 */
package ad.cache;

import android.content.Context;

import ad.adapter.AdAdapter;
import ad.core.Ad;
import ad.core.InterstitialAd;
import ad.core.ServiceEvent;

public final class InterstitialLoader extends AbstractAdLoader<InterstitialAd> {

    public InterstitialLoader(AdCachePool cachePool, AdAdapter adapter) {
        super(cachePool, adapter);
    }

    @Override
    public final boolean matchesType(Ad ad) {
        // isAssignableFrom on the runtime class accepts subclasses too, so any InterstitialAd
        // subtype in the pool counts as a hit.
        return InterstitialAd.class.isAssignableFrom(ad.getClass());
    }

    @Override
    public final void fetch(Context context, String adUnitId, ServiceEvent<InterstitialAd> callback) {
        adapter.loadInterstitial(context, adUnitId, callback);
    }
}
