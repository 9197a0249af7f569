package ad.core;

import android.app.Activity;

/**
 * A full-screen ad. The network shows it over the activity and reports through the callback.
 */
public abstract class InterstitialAd extends Ad {

    public boolean showing;

    protected InterstitialAd(String adUnitId, long lifetimeMillis) {
        super(adUnitId, lifetimeMillis);
    }

    public abstract void show(Activity activity, AdDisplay.Callback callback);
}
