// Stand-in for the ad network's full-screen ad activity: a solid coloured screen with the word
// "Ad" (a tap is a click) and a Close button (dismisses).
package ad.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import ad.core.AdDisplay;

public final class PlaceholderAdActivity extends Activity {

    private AdDisplay.Callback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = PlaceholderInterstitialAd.current;
        PlaceholderInterstitialAd.current = null;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x30, 0x60, 0xa0));
        TextView text = new TextView(this);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(48);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> {
            if (callback != null) {
                callback.recordClick();
            }
        });
        root.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        if (callback != null) {
            callback.onAdShown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            callback.onAdDismissed();
        }
    }
}
