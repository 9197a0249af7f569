/*
 * Opens the privacy policy text in a Custom Tab, using the fragment's lazily built
 * CustomTabsIntent. The click counts as handled whenever the fragment has a context, even if no
 * activity could open the link.
 */
package app.home.coroutines;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;

import androidx.preference.Preference;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens the privacy policy when the preference is clicked.
 */
public final class PrivacyPolicyClickListener implements Preference.OnPreferenceClickListener {
   public final Object target;
   
   public PrivacyPolicyClickListener(Object target) {
      this.target = target;
   }
   
   @Override
   public final boolean onPreferenceClick(Preference preference){
      // target is cast to SettingsFragment, so any other object fails here with
      // ClassCastException.
      SettingsFragment settingsFragment = (SettingsFragment) this.target;
      Context context = settingsFragment.getContext();
      boolean handled;
      if(context != null) {
         try {
            CustomTabsIntent tabsIntent = (CustomTabsIntent) settingsFragment.tabsIntentLazy.getValue();
            Uri uri = Uri.parse("https://docs.app.example/PrivacyPolicy.txt");
            tabsIntent.launchUrl(context, uri);
         } catch (ActivityNotFoundException e) {
         }
         // An ActivityNotFoundException from launchUrl is caught and ignored, so true is still
         // returned when no app can show the link.
         handled = true;
      } else {
         handled = false;
      }
      return handled;
   }
}
