package app.valtatra;

import android.view.View;

import com.melvalia.ss.vpn.feature.AddTimeUiHelper;

import kotlin.jvm.functions.Function1;

/**
 * Calls fetchTimeAsUser(false), then passes the current cooling flag to onFreeClick if one is
 * set.
 */
public final class AddTimeClickListener implements View.OnClickListener {
    public final AddTimeUiHelper helper;

    public AddTimeClickListener(AddTimeUiHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View view) {
        helper.model.fetchTimeAsUser(false);
        Function1 onFreeClick = helper.onFreeClick;
        if (onFreeClick != null) {
            onFreeClick.invoke(helper.inCoolingPeriod);
        }

    }
}
