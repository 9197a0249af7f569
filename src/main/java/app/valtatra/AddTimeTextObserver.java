/*
 * Drives the free add-time button from the remaining cooling time. A positive value marks the
 * helper as cooling and shows the countdown; zero or less shows the plus-minutes label with
 * today's time limit. The inCoolingPeriod flag stored here is what AddTimeClickListener hands to
 * onFreeClick.
 */
package app.valtatra;

import android.content.Context;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.melvalia.ss.vpn.feature.AddTimeUiHelper;

import android.text.format.DateUtils;

import vpn.phusa.freetools.app.R;

public final class AddTimeTextObserver implements Observer {
    public final AddTimeUiHelper helper;

    public AddTimeTextObserver(AddTimeUiHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onChanged(Object it) {
        boolean stateChanged = false;

        long remainMillis = (Long) it;
        boolean changed;
        // Example: 90500 ms counts as cooling and shows 90 s formatted as 01:30, while 0 ends
        // cooling.
        boolean nowInCooling = remainMillis > 0;
        if (nowInCooling != helper.inCoolingPeriod){
            changed = true;
        } else {
            changed = false;
        }

        if (changed) {
            stateChanged = true;
        }

        // Stored before the colour is chosen below, so the colour follows the new value.
        helper.inCoolingPeriod = nowInCooling;
        Context context = helper.context;
        TextView freeTimeText = helper.freeTimeText;
        if (freeTimeText != null) {
            String text;
            if (nowInCooling) {
                text = DateUtils.formatElapsedTime(remainMillis / 1000);
            } else {
                text = helper.context.getString(R.string.plus_mins, helper.model.getTodayTimeLimit());
            }

            freeTimeText.setText(text);

            int textColor;
            if (helper.inCoolingPeriod) {
                textColor = context.getColor(R.color.text_color_free_add_time_disable);
            } else {
                textColor = context.getColor(R.color.text_color_free_add_time);
            }
            freeTimeText.setTextColor(textColor);

        }

        // The tip text is rewritten only when the cooling flag flips, not on every update.
        if (stateChanged) {
            TextView freeTipText = helper.freeTipText;
            if (stateChanged) {
                if (freeTipText != null) {
                    freeTipText.setText(helper.inCoolingPeriod ? context.getString(R.string.add_time_tip_in_cooling_period) : context.getString(R.string.add_time_tip, 1));
                }

            }
        }

    }
}
