/*
 * A long-click listener that does nothing and returns false. The long click is left unconsumed, so
 * other handling, such as a plain click, still runs.
 */
package app.home.coroutines;

import android.view.View;

import com.melvalia.ss.vpn.feature.home.SettingsActivity;

public final class SettingsLongClickListener implements View.OnLongClickListener {
   public final SettingsActivity settingsActivity;
   
   public SettingsLongClickListener(SettingsActivity settingsActivity) {
      super();
      this.settingsActivity = settingsActivity;
   }
   
   @Override
   public final boolean onLongClick(View view){
      return false;
   }
}
