/*
 * On a click, passes the owning AlertDialog to the optional RemainConfirmCallback; without a
 * callback the click has no effect.
 */
package app.valtatra;

import android.app.AlertDialog;
import android.view.View;

import com.melvalia.ss.vpn.feature.AddTimeModel.DialogCallbacks.RemainConfirmCallback;

import kotlin.jvm.functions.Function1;

public final class RemainConfirmListener implements View.OnClickListener {
    public final Function1 callback;
    public final AlertDialog dialog;

    /**
     * Accepting RemainConfirmCallback but storing it as Function1 requires that type to implement
     * Function1.
     */
    public RemainConfirmListener(RemainConfirmCallback callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.callback != null) {
            this.callback.invoke(this.dialog);
        }
    }
}
