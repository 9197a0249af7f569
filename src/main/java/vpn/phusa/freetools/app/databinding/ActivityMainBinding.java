package vpn.phusa.freetools.app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import vpn.phusa.freetools.app.R;

/** View binding of activity_main, written by hand (no binding generator runs here). */
public final class ActivityMainBinding {
    private final View rootView;

    private ActivityMainBinding(View rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }
}
