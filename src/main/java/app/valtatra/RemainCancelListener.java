/*
 * Hands the AlertDialog to the optional RemainCancelCallback when that dialog is cancelled; with a
 * null callback the cancel does nothing here.
 */
package app.valtatra;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melvalia.ss.vpn.feature.AddTimeModel.DialogCallbacks.RemainCancelCallback;

import kotlin.jvm.functions.Function1;

public final class RemainCancelListener implements DialogInterface.OnCancelListener {
    public final Function1 callback;
    public final AlertDialog dialog;

    /**
     * The callback type is stored as a Function1, so it must implement that interface.
     */
    public RemainCancelListener(RemainCancelCallback callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.callback != null) {
            this.callback.invoke(this.dialog);
        }
    }
}
