/*
 * Closes the given AlertDialog when the observed AddTimeState is Disabled or Stopped; every other
 * state is ignored.
 */
package app.valtatra;

import android.app.AlertDialog;

import androidx.lifecycle.Observer;

import com.melvalia.ss.vpn.feature.AddTimeState;

import utils.DialogUtils;

public final class DialogDismissObserver implements Observer {
    public final AlertDialog dialog;

    public DialogDismissObserver(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onChanged(Object it) {
        AddTimeState state = (AddTimeState) it;
        boolean shouldDismiss;
        if (!(state instanceof AddTimeState.Disabled) && !(state instanceof AddTimeState.Stopped)) {
            shouldDismiss = false;
        } else {
            shouldDismiss = true;
        }

        if (shouldDismiss) {
            AlertDialog dialog = this.dialog;
            // The dialog must still be showing and pass DialogUtils.canDismiss; otherwise the
            // value is dropped without effect.
            if (dialog.isShowing() && DialogUtils.canDismiss(dialog)) {
                this.dialog.dismiss();
            }
        }

    }
}
