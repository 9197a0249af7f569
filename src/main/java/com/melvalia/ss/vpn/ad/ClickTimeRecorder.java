/*
 * Display callback for an ad. On dismissal it runs a supplied action and then sets a shared flag.
 * On each click it updates the click-time history under "sp_ad_click_time" that
 * AdHelper.isClickTooFrequent reads.
 */
package com.melvalia.ss.vpn.ad;

import android.text.format.DateUtils;

import ad.core.AdDisplay;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import java.util.List;

import kotlin.jvm.internal.Ref;

import prefs.KvStore;

import kotlin.text.StringsKt;

public final class ClickTimeRecorder extends AdDisplay.Callback {
    public final Function0<Unit> dismissCallback;
    public final Ref.BooleanRef adDismissed;

    public ClickTimeRecorder(Function0<Unit> dismissCallback, Ref.BooleanRef adDismissed) {
        this.dismissCallback = dismissCallback;
        this.adDismissed = adDismissed;
    }

    @Override
    public final void onAdDismissed() {
        // The action runs before the flag is set, so during the action the flag still reads false.
        this.dismissCallback.invoke();
        this.adDismissed.element = true;
    }

    @Override
    public final void recordClick() {
        AdHelper.INSTANCE.getClass();
        String clickTime = KvStore.getString("sp_ad_click_time", "");
        if (!(clickTime.length() > 0)) {
            clickTime = null;
        }
        List lst;
        long firstClickTime = 0;
        if (clickTime != null) {
            // A parse failure leaves firstClickTime at 0, which resets the history.
            try {
                lst = StringsKt.split(clickTime, new String[]{","}, false, 0);
                firstClickTime = Long.parseLong((String) lst.get(0));
            } catch (Exception unused) {
            }
        }
        if (firstClickTime != 0 && DateUtils.isToday(firstClickTime)) {
            clickTime = System.currentTimeMillis() + "," + clickTime;
        } else {
            clickTime = String.valueOf(System.currentTimeMillis());
        }
        KvStore.putString("sp_ad_click_time", clickTime);
    }
}
