/*
 * Drives the add-time panel: the constructor finds the views, attaches click listeners and
 * registers a lifecycle observer, and updateViews fills the labels from today's limit and remote
 * config. While the owner is started, the helper watches the remaining-time LiveData and the
 * service-state LiveData with two observers it creates once in the constructor, then removes those
 * same instances on stop. The hand prompt animation starts or stops along with this only when the
 * service state is Running. Any view lookup may return null, so later code checks each view before
 * it uses it.
 */
package com.melvalia.ss.vpn.feature;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.melvalia.ss.vpn.App;

import config.RemoteConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.valtatra.AddTimeClickListener;
import app.valtatra.AddTimeViaAdClickListener;
import app.valtatra.AddTimeStateObserver;
import app.valtatra.AddTimeTextObserver;

import vpn.phusa.freetools.app.R;

public final class AddTimeUiHelper {
    public final AnimatedVectorDrawable handAnimation;
    public final ImageView handPromptView;
    public final TextView freeTimeText;
    public final TextView freeTipText;
    public final TextView viaAdTimeText;
    public final TextView viaAdTipText;
    /**
     * Chooses the free-button tip: the cooling-period text when true, otherwise the standard tip.
     */
    public boolean inCoolingPeriod;

    public Function0<Unit> onViaAdClick;

    public Function1<? super Boolean, Unit> onFreeClick;

    public final AddTimeTextObserver timerObserver;

    public final AddTimeStateObserver stateObserver;

    public final Context context;

    public final ViewGroup container;

    public final LifecycleOwner lifecycleOwner;

    public final AddTimeModel model;

    public AddTimeUiHelper(Context context, LifecycleOwner lifecycleOwner, AddTimeModel addTimeModel, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.model = addTimeModel;
        this.container = viewGroup;
        this.timerObserver = new AddTimeTextObserver(this);
        this.stateObserver = new AddTimeStateObserver(0, this);
        viewGroup.findViewById(R.id.addTimeTvFreeBtn).setOnClickListener(new AddTimeClickListener(this));
        this.freeTimeText = (TextView) viewGroup.findViewById(R.id.addTimeTvFree);
        this.freeTipText = (TextView) viewGroup.findViewById(R.id.addTimeTipTvFree);
        viewGroup.findViewById(R.id.addTimeTvViaAdBtn).setOnClickListener(new AddTimeViaAdClickListener(this));
        this.viaAdTimeText = (TextView) viewGroup.findViewById(R.id.addTimeTvViaAd);
        this.viaAdTipText = (TextView) viewGroup.findViewById(R.id.addTimeTipTvViaAd);
        ImageView imageView = (ImageView) viewGroup.findViewById(R.id.handPromptIv);
        this.handPromptView = imageView;
        Drawable drawable = imageView == null ? null : imageView.getDrawable();
        // Stays null when the prompt view is missing or its drawable is not an
        // AnimatedVectorDrawable, so every animation call is guarded.
        this.handAnimation = drawable instanceof AnimatedVectorDrawable ? (AnimatedVectorDrawable) drawable : null;
        // If the owner has already moved past CREATED when this observer is added, the lifecycle
        // replays the missed events, so ON_START still arrives and the observers get registered.
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Only ON_START and ON_STOP matter; every other event returns without doing
                // anything.
                if (event != Lifecycle.Event.ON_START) {
                    if (event != Lifecycle.Event.ON_STOP) {
                        return;
                    }
                    // observeForever is not tied to the lifecycle, so both observers must be
                    // removed here. Otherwise they keep receiving updates and hold on to this
                    // helper after the screen stops.
                    AddTimeModel.remainingMillisLiveData.removeObserver(AddTimeUiHelper.this.timerObserver);
                    LiveData serviceEventLiveData = ServerManager.serviceEventLiveData;
                    serviceEventLiveData.removeObserver(AddTimeUiHelper.this.stateObserver);
                    if (serviceEventLiveData.getValue() instanceof AddTimeState.Running) {
                        AnimatedVectorDrawable handAnimation = AddTimeUiHelper.this.handAnimation;
                        if (handAnimation == null) {
                            return;
                        }
                        handAnimation.stop();
                        return;
                    }
                    return;
                }
                // observeForever delivers the current value at once if one is set, so the text and
                // state observers catch up on each start.
                AddTimeModel.remainingMillisLiveData.observeForever(AddTimeUiHelper.this.timerObserver);
                LiveData serviceEventLiveData = ServerManager.serviceEventLiveData;
                serviceEventLiveData.observeForever(AddTimeUiHelper.this.stateObserver);
                if (serviceEventLiveData.getValue() instanceof AddTimeState.Running) {
                    AnimatedVectorDrawable handAnimation = AddTimeUiHelper.this.handAnimation;
                    if (handAnimation == null) {
                        return;
                    }
                    handAnimation.start();
                }
            }
        });
    }

    /**
     * Makes the panel visible and refreshes every label from the current limit and the remote
     * config values.
     */
    public final void updateViews() {
        this.container.setVisibility(View.VISIBLE);
        ImageView imageView = this.handPromptView;
        if (imageView != null) {
            Resources resources = App.Companion.get().getResources();
            boolean showHandPrompt;
            if (resources != null) {
                // The remote flag falls back to the resource default; with no Resources the prompt
                // is hidden.
                showHandPrompt = RemoteConfig.getBoolean("show_hand_prompt", resources.getBoolean(R.bool.default_show_hand_prompt));
            } else {
                showHandPrompt = false;
            }
            imageView.setVisibility(showHandPrompt ? View.VISIBLE : View.GONE);
        }
        AnimatedVectorDrawable handAnimation = this.handAnimation;
        if (handAnimation != null) {
            // Unlike the lifecycle path, this starts the animation whatever the service state is.
            handAnimation.start();
        }
        TextView freeTimeText = this.freeTimeText;
        if (freeTimeText != null) {
            freeTimeText.setText(this.context.getString(R.string.plus_mins, Integer.valueOf(this.model.getTodayTimeLimit())));
        }
        TextView viaAdTimeText = this.viaAdTimeText;
        if (viaAdTimeText != null) {
            Context context = this.context;
            Object[] formatArgs = new Object[1];
            // Example: a limit of 30 with a multiple of 2 formats 60 into the via-ad label, and
            // the via-ad tip below is given 2.
            int todayTimeLimit = this.model.getTodayTimeLimit();
            // 2 is passed as the default in case the remote value is absent.
            int multiple = RemoteConfig.getInt("key_connection_time_multiple", 2);
            formatArgs[0] = Integer.valueOf(todayTimeLimit * multiple);
            viaAdTimeText.setText(context.getString(R.string.plus_mins, formatArgs));
        }
        TextView freeTipText = this.freeTipText;
        if (freeTipText != null) {
            // The free tip is formatted with a fixed 1, while the via-ad tip below uses the remote
            // multiple.
            freeTipText.setText(this.inCoolingPeriod ? this.context.getString(R.string.add_time_tip_in_cooling_period) : this.context.getString(R.string.add_time_tip, 1));
        }
        TextView viaAdTipText = this.viaAdTipText;
        // An early return on a missing view skips only this last label, because all the others are
        // already set.
        if (viaAdTipText == null) {
            return;
        }
        Context context = this.context;
        Object[] formatArgs = new Object[1];
        formatArgs[0] = Integer.valueOf(RemoteConfig.getInt("key_connection_time_multiple", 2));
        viaAdTipText.setText(context.getString(R.string.add_time_tip, formatArgs));
    }
}
