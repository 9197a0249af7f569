/*
 * An observer with two uses chosen by kind. With kind 0 it dismisses the target AlertDialog when
 * the add-time state turns Disabled or Stopped. With any other kind it writes the remaining
 * connection time into the target MainActivity's countdown text. The kind must match the target's
 * type, or the cast in that branch throws.
 */
package app.valtatra;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.melvalia.ss.vpn.feature.AddTimeState;
import com.melvalia.ss.vpn.feature.ServerManager;
import com.melvalia.ss.vpn.feature.home.MainActivity;

import android.text.format.DateUtils;

import utils.DialogUtils;

public final class MultiStateObserver implements Observer {
    public final int kind;
    public final Object target;

    public MultiStateObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object it) {
        switch (this.kind) {
            case 0:
                boolean shouldDismiss;
                AlertDialog dialog = (AlertDialog) this.target;
                AddTimeState state = (AddTimeState) it;
                if (!(state instanceof AddTimeState.Disabled) && !(state instanceof AddTimeState.Stopped)) {
                    shouldDismiss = false;
                } else {
                    shouldDismiss = true;
                }

                if (shouldDismiss) {
                    // Only a showing dialog that DialogUtils.canDismiss approves is dismissed.
                    if (dialog.isShowing() && DialogUtils.canDismiss(dialog)) {
                        dialog.dismiss();
                    }
                }
                break;
            default:
                MainActivity activity = (MainActivity) this.target;
                Long remainingTime = (Long) it;
                // The text changes only while the service event state is Running and the value is
                // not negative; for example, 3725000 ms gives 3725 s, shown as 1:02:05.
                if (ServerManager.serviceEventLiveData.getValue() instanceof AddTimeState.Running) {
                    if (remainingTime >= 0) {
                        TextView textView = activity.countdownText;
                        if (textView != null) {
                            textView.setText(DateUtils.formatElapsedTime(remainingTime / 1000));
                        }
                    }
                }
        }

    }
}
