// Stand-in for the ad network's interstitial: shows PlaceholderAdActivity (a solid screen with
// "Ad" and a Close button) and reports shown, clicked and dismissed.
package ad.adapter;

import android.app.Activity;
import android.content.Intent;

import ad.core.AdDisplay;
import ad.core.InterstitialAd;

public final class PlaceholderInterstitialAd extends InterstitialAd {

    /** The ad on screen now; PlaceholderAdActivity reports to its callback. */
    static AdDisplay.Callback current;

    PlaceholderInterstitialAd(String adUnitId, long lifetimeMillis) {
        super(adUnitId, lifetimeMillis);
    }

    @Override
    public void show(Activity activity, AdDisplay.Callback callback) {
        current = callback;
        activity.startActivity(new Intent(activity, PlaceholderAdActivity.class));
    }
}
