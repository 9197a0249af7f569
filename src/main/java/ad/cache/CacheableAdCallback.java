/*
 * Stamps each loaded ad with the cacheable flag chosen by the caller, then forwards it to the
 * wrapped listener when one is present.
 */
package ad.cache;

import ad.core.Ad;
import ad.core.ServiceEvent;

/**
 * 将当前加载的广告是否能被缓存的标识传递出来
 */
public final class CacheableAdCallback extends ServiceEvent.Delegating<Ad> {

    public final boolean cacheable;

    public CacheableAdCallback(ServiceEvent.Listener listener, boolean cacheable) {
        super(listener);
        this.cacheable = cacheable;
    }

    @Override
    public final void onLoaded(Ad ad) {
        ad.cacheable = cacheable;
        if (delegate != null) {
            delegate.onLoaded(ad);
        }
    }
}
