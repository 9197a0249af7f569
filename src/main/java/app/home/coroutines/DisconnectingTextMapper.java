/*
 * Maps any string to the activity's localized main_circle_disconnecting_text and ignores the input
 * value.
 */
package app.home.coroutines;

import com.melvalia.ss.vpn.feature.home.MainActivity;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import vpn.phusa.freetools.app.R;

public final class DisconnectingTextMapper extends Lambda<String> implements Function1<String, String> {
   public final MainActivity activity;
   
   public DisconnectingTextMapper(MainActivity activity) {
      super(1);
      this.activity = activity;
   }

   @Override
   public final String invoke(String value){
      // The string is looked up on every call, so it follows the activity's current resources.
      return activity.getString(R.string.main_circle_disconnecting_text);
   }
}
