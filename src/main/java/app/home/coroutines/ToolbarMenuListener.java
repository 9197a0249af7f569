package app.home.coroutines;

import androidx.appcompat.widget.Toolbar;

import com.melvalia.ss.vpn.feature.home.MainActivity;

/**
 * Only keeps a reference to the activity; nothing else is implemented here.
 */
public final class ToolbarMenuListener implements Toolbar.h_2 {
   public final MainActivity activity;
   
   public ToolbarMenuListener(MainActivity activity) {
      super();
      this.activity = activity;
   }
}
