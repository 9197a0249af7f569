// Stand-in for the ad network SDK (its mediation adapter): every request is filled with a plain
// placeholder ad, unless a test sets failLoads.
package ad.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ad.cache.NetworkLoader;
import ad.core.InterstitialAd;
import ad.core.NativeAd;
import ad.core.RewardedAd;
import ad.core.ServiceEvent;

public final class AdAdapter implements NetworkLoader {

    /** Set by tests: every load then fails with -1 "no fill". */
    public static volatile boolean failLoads;

    /** How long a loaded ad stays valid. */
    public static long lifetimeMillis = 60 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void initialize(Context context) {
    }

    @Override
    public void loadInterstitial(Context context, String adUnitId, ServiceEvent<InterstitialAd> callback) {
        handler.post(() -> {
            if (failLoads) {
                callback.onFailed(-1, "no fill");
            } else {
                callback.onLoaded(new PlaceholderInterstitialAd(adUnitId, lifetimeMillis));
            }
        });
    }

    @Override
    public void loadRewarded(Context context, String adUnitId, ServiceEvent<RewardedAd> callback) {
        handler.post(() -> callback.onFailed(-1, "no fill"));
    }

    @Override
    public void loadNative(Context context, String adUnitId, ServiceEvent<NativeAd> callback) {
        handler.post(() -> {
            if (failLoads) {
                callback.onFailed(-1, "no fill");
            } else {
                callback.onLoaded(new PlaceholderNativeAd(adUnitId, lifetimeMillis));
            }
        });
    }
}
