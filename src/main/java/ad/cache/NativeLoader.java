/*
 * Loads native ads: matchesType accepts any ad whose class is NativeAd or a subclass, and fetch
 * asks the shared adapter for a new one, reporting through the callback.
 */
package ad.cache;

import android.content.Context;

import ad.adapter.AdAdapter;
import ad.core.Ad;
import ad.core.NativeAd;
import ad.core.ServiceEvent;

public final class NativeLoader extends AbstractAdLoader<NativeAd> {

    public NativeLoader(AdCachePool cachePool, AdAdapter adapter) {
        super(cachePool, adapter);
    }

    @Override
    public final boolean matchesType(Ad ad) {
        // The check uses the ad's runtime class, so subclasses match; a null ad throws.
        return NativeAd.class.isAssignableFrom(ad.getClass());
    }

    @Override
    public final void fetch(Context context, String adUnitId, ServiceEvent<NativeAd> callback) {
        adapter.loadNative(context, adUnitId, callback);
    }
}
