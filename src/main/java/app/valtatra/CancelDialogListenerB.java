package app.valtatra;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melvalia.ss.vpn.feature.AddTimeModel.DialogCallbacks.RemainCancelCallback;

import kotlin.jvm.functions.Function1;

/**
 * On cancel, passes the dialog to the remain-cancel callback; when there is no callback,
 * cancelling does nothing here.
 */
public final class CancelDialogListenerB implements DialogInterface.OnCancelListener {
    public final Function1 callback;
    public final AlertDialog dialog;

    public CancelDialogListenerB(RemainCancelCallback callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.callback != null) {
            Function1 callback = this.callback;
            AlertDialog dialog = this.dialog;
            callback.invoke(dialog);
        }
    }
}
