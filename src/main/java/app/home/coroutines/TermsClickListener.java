/*
 * Opens the terms of service text in a Custom Tab when its preference is clicked. It works like
 * PrivacyPolicyClickListener but holds a typed SettingsFragment, so no cast is needed.
 */
package app.home.coroutines;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;

import androidx.preference.Preference;

import androidx.browser.customtabs.CustomTabsIntent;

public final class TermsClickListener implements Preference.OnPreferenceClickListener {
   public final SettingsFragment settingsFragment;
   
   public TermsClickListener(SettingsFragment settingsFragment) {
      super();
      this.settingsFragment = settingsFragment;
   }
   
   @Override
   public final boolean onPreferenceClick(Preference preference){
      SettingsFragment settingsFragment = this.settingsFragment;
      Context context = settingsFragment.getContext();
      boolean handled;
      // With no context, such as when the fragment is detached, it returns false and the
      // preference falls back to its default click handling.
      if(context != null) {
         try {
            CustomTabsIntent tabsIntent = (CustomTabsIntent) settingsFragment.tabsIntentLazy.getValue();
            Uri uri = Uri.parse("https://docs.app.example/TermsConditions.txt");
            tabsIntent.launchUrl(context, uri);
         } catch (ActivityNotFoundException e) {
         }
         // Returns true even when no activity could open the link, because that exception is
         // caught and ignored.
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }
}
