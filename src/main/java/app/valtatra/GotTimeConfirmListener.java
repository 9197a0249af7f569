/*
 * A click listener that passes its AlertDialog to the optional GotTimeConfirmCallback; with a null
 * callback a click does nothing.
 */
package app.valtatra;

import android.app.AlertDialog;
import android.view.View;

import com.melvalia.ss.vpn.feature.AddTimeModel.DialogCallbacks.GotTimeConfirmCallback;

import kotlin.jvm.functions.Function1;

public final class GotTimeConfirmListener implements View.OnClickListener {
    public final Function1 callback;
    public final AlertDialog dialog;

    public GotTimeConfirmListener(GotTimeConfirmCallback callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (callback != null) {
            // The argument is the dialog, not the clicked view.
            callback.invoke(this.dialog);
        }
    }
}
