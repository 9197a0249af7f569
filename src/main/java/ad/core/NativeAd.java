package ad.core;

import android.app.Activity;
import android.view.View;

import nativead.NativeAdOptions;

import navigation.AdViewTracking;

/**
 * An ad drawn into the caller's own container. The tracker hears when the view is shown.
 */
public abstract class NativeAd extends Ad {

    protected NativeAd(String adUnitId, long lifetimeMillis) {
        super(adUnitId, lifetimeMillis);
    }

    public abstract View createView(Activity activity, NativeAdOptions options, AdViewTracking.Callback tracker);
}
