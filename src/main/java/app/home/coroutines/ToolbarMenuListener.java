/*
 * Every menu item click launches NodeInfoPageCoroutine for the activity on the activity's
 * lifecycle scope and reports the click as handled. Which item was clicked is never checked.
 */
package app.home.coroutines;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwnerKt;

import com.melvalia.ss.vpn.feature.home.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * The home toolbar's menu: its one item opens the IP/location page.
 */
public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
   public final MainActivity activity;
   
   public ToolbarMenuListener(MainActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      // The coroutine runs in the activity's lifecycle scope, which cancels it when the activity
      // is destroyed. CoroutineStart.DEFAULT schedules it at once.
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            (scope, completion) -> new NodeInfoPageCoroutine(activity).invoke(scope, completion));
      // Returning true marks the menu click as consumed, so no other menu handler gets it.
      return true;
   }
}
