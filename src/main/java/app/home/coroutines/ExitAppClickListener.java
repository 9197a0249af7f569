/*
 * Dismisses the dialog, then finishes the activity, then ends the process with exit status 0, in
 * that order, on any click.
 */
package app.home.coroutines;

import android.app.AlertDialog;
import android.view.View;

import com.melvalia.ss.vpn.feature.home.MainActivity;

/**
 * Click listener that dismisses the dialog and exits the app.
 */
public final class ExitAppClickListener implements View.OnClickListener {
   public final AlertDialog dialog;
   public final MainActivity activity;
   
   public ExitAppClickListener(AlertDialog dialog, MainActivity activity) {
      super();
      this.dialog = dialog;
      this.activity = activity;
   }
   
   @Override
   public final void onClick(View view){
      dialog.dismiss();
      activity.finish();
      System.exit(0);
      // Reached only if System.exit returns instead of halting. The throw gives the method no
      // normal way to finish.
      throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
   }
}
