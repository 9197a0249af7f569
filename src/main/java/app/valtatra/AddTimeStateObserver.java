/*
 * A LiveData observer whose kind picks the behaviour. With kind 0, target is an AddTimeUiHelper
 * whose add-time container is hidden for inactive states. With any other kind, target is a
 * Function1 and each value is forwarded to it.
 */
package app.valtatra;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.view.View;

import androidx.lifecycle.Observer;

import com.melvalia.ss.vpn.feature.AddTimeState;
import com.melvalia.ss.vpn.feature.AddTimeUiHelper;

import kotlin.jvm.functions.Function1;

public final class AddTimeStateObserver implements Observer {
    public final int kind;
    public final Object target;

    public AddTimeStateObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object it) {
        switch (this.kind) {
            case 0:
                AddTimeUiHelper helper = (AddTimeUiHelper) this.target;
                AddTimeState state = (AddTimeState) it;
                boolean shouldHide;
                // Idle, Disabled and Stopped all hide the container and stop the
                // hand animation; other states leave the view unchanged.
                if (!(state instanceof AddTimeState.Idle) && !(state instanceof AddTimeState.Disabled)) {
                    // Stopped is tested only when the state is neither Idle nor Disabled.
                    shouldHide = state instanceof AddTimeState.Stopped;
                } else {
                    shouldHide = true;
                }

                if (shouldHide) {
                    helper.container.setVisibility(View.GONE);
                    AnimatedVectorDrawable anim = helper.handAnimation;
                    if (anim != null) {
                        anim.stop();
                    }
                }
                break;
            default:
                // The kind and target must be paired by the caller; a Function1 under kind 0, or a
                // helper under another kind, fails with ClassCastException.
                Function1 action = (Function1) this.target;
                action.invoke(it);
        }

    }
}
