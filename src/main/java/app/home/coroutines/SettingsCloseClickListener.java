/*
 * Finishes the SettingsActivity on click. The clicked view is ignored, so any view it is set on
 * acts as a close button.
 */
package app.home.coroutines;

import android.view.View;

import com.melvalia.ss.vpn.feature.home.SettingsActivity;

public final class SettingsCloseClickListener implements View.OnClickListener {
   public final SettingsActivity settingsActivity;
   
   public SettingsCloseClickListener(SettingsActivity settingsActivity) {
      super();
      this.settingsActivity = settingsActivity;
   }
   
   @Override
   public final void onClick(View view){
      settingsActivity.finish();
   }
}
