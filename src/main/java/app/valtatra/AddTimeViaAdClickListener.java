/*
 * Click handler for adding time via an ad: it asks the helper's model to fetch time as user, then
 * calls the helper's optional onViaAdClick hook.
 */
package app.valtatra;

import android.view.View;

import com.melvalia.ss.vpn.feature.AddTimeUiHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Calls fetchTimeAsUser(true), then runs onViaAdClick, if set, as soon as that call returns.
 */
public final class AddTimeViaAdClickListener implements View.OnClickListener {
    public final AddTimeUiHelper helper;

    public AddTimeViaAdClickListener(AddTimeUiHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View view) {
        helper.model.fetchTimeAsUser(true);
        // The hook is read into a local once, so the null check and the call see the same value.
        Function0<Unit> onViaAdClick = helper.onViaAdClick;
        if (onViaAdClick != null) {
            onViaAdClick.invoke();
        }

    }
}
