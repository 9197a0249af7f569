/*
 * Requests for each ad format over an ad network; each method starts a load for one ad unit and
 * reports the result through its callback.
 */
package ad.cache;

import android.content.Context;

import ad.core.InterstitialAd;
import ad.core.NativeAd;
import ad.core.RewardedAd;
import ad.core.ServiceEvent;

/**
 * 使用什么网络广告服务提供商提供广告服务，由实现类决定。
 */
public interface NetworkLoader {

    void loadInterstitial(Context context, String adUnitId, ServiceEvent<InterstitialAd> callback);

    void loadRewarded(Context context, String adUnitId, ServiceEvent<RewardedAd> callback);

    void loadNative(Context context, String adUnitId, ServiceEvent<NativeAd> callback);
}
