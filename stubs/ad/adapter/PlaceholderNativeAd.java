// Stand-in for the ad network's native ad: a small solid view with the word "Ad"; it reports to
// the tracker when shown.
package ad.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ad.core.NativeAd;

import nativead.NativeAdOptions;

import navigation.AdViewTracking;

public final class PlaceholderNativeAd extends NativeAd {

    PlaceholderNativeAd(String adUnitId, long lifetimeMillis) {
        super(adUnitId, lifetimeMillis);
    }

    @Override
    public View createView(Activity activity, NativeAdOptions options, AdViewTracking.Callback tracker) {
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0x30, 0x60, 0xa0));
        view.setTextColor(Color.WHITE);
        view.setMinHeight((int) (100 * activity.getResources().getDisplayMetrics().density));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                tracker.onShown();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
