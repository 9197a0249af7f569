/*
 * A click handler with two uses chosen by kind. Kind 0 dismisses the target AlertDialog. Any other
 * kind notifies the target HomeFragment's close listener, if one is set, and then triggers a back
 * press through its activity's dispatcher.
 */
package app.valtatra;

import android.app.AlertDialog;
import android.view.View;

import fragments.CloseListener;
import home.HomeFragment;

public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Typed as OnCreateContextMenuListener because Dialog and Fragment both implement it, so one
     * field can hold either target.
     */
    public final View.OnCreateContextMenuListener target;

    public OptionClickListener(View.OnCreateContextMenuListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AlertDialog dialog = (AlertDialog) this.target;
                dialog.dismiss();
                break;

            default:
                CloseListener listener;
                HomeFragment fragment = (HomeFragment) this.target;
                listener = fragment.closeListener;
                if (listener != null) {
                    listener.onClose();
                }

                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
