/*
 * Turns a click into either the splash start sequence or a back press, depending on the kind fixed
 * at construction.
 */
package app.ads;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import analytics.Analytics;

import com.melvalia.ss.vpn.SplashActivity;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import home.HomeFragment;

import prefs.KvStore;

// Shared click listener: kind 0 is the splash start button, any other kind acts for the home fragment.
public final class ViewClickHandler implements View.OnClickListener {
    /**
     * Only 0 is told apart; every other value takes the home branch.
     */
    public final int kind;
    /**
     * Typed as Object so one class serves both branches; it must match the kind.
     */
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Throws ClassCastException if a kind-0 handler was built with anything but a
                // SplashActivity.
                SplashActivity activity = (SplashActivity) this.target;
                Analytics.logEvent("click_start");
                // This write is made before the start job is launched.
                KvStore.putBoolean("splash_first_impression", false);
                // Tying the job to the activity's lifecycle scope cancels it once that lifecycle
                // is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SplashStartJob(activity, null));
                return;
            default:
                HomeFragment fragment = (HomeFragment) this.target;
                // Goes through the dispatcher, so the same callbacks run as for a system back
                // press.
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
        }
    }

    public ViewClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
