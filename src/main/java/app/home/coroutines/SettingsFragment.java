/*
 * Builds the settings screen on an MMKV-backed store. onCreatePreferences routes preference reads
 * and writes through MmkvPreferenceStore and inflates settings_preferences, narrowed to the
 * rootKey sub-screen when one is given. It then fills in the version summary and attaches the
 * privacy and terms click listeners. Those listeners read tabsIntentLazy, whose initializer builds
 * one CustomTabsIntent on first use. onViewCreated only changes the list's overscroll mode.
 */
package app.home.coroutines;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import kotlin.collections.EmptySet;

import com.melvalia.ss.vpn.App;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Set;

import prefs.AppInfo;
import prefs.KvStore;
import prefs.Prefs;

import vpn.phusa.freetools.app.R;

/**
 * Settings fragment that displays application preferences.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {

  /**
   * Built on the first link click rather than at creation. Kotlin's lazy uses synchronized
   * initialization by default, so one intent serves both listeners.
   */
  public final Lazy tabsIntentLazy;
  
  public SettingsFragment() {
      // The shared factory singleton is passed, but each fragment gets its own Lazy and therefore
      // its own intent.
      tabsIntentLazy = LazyKt.lazy(CustomTabsIntentFactory.INSTANCE);
  }

  @Override
  public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      // MmkvPreferenceStore is installed on the manager before the screen is inflated and attached.
      getPreferenceManager().setPreferenceDataStore(new MmkvPreferenceStore());
      PreferenceManager manager = getPreferenceManager();
      if(manager == null) {
         // The manager is created during super.onCreate, so a null here means this ran too early.
         throw new RuntimeException("This should be called after super.onCreate.");
      }
      Context context = requireContext();
      // The manager inflates without committing, attaches the screen and applies pending edits.
      PreferenceScreen screen = manager.inflateFromResource(context, R.xml.settings_preferences, null);
      Preference preference = screen;
      boolean screenChanged = false;
      // With a rootKey, the matching preference must itself be a PreferenceScreen. An unknown key
      // yields null, which also fails the instanceof test and throws.
      if(rootKey != null) {
         preference = screen.findPreference(rootKey);
         if(!(preference instanceof PreferenceScreen)) {
            throw new IllegalArgumentException("Preference object with key " + rootKey
                    + " is not a PreferenceScreen");
         }
      }
      PreferenceScreen newScreen = (PreferenceScreen) preference;
      // Nothing changes when the same screen is set again.
      if(newScreen != getPreferenceScreen()) {
         screenChanged = true;
      }
      // The screen is replaced only when it differs from the current one and is not null.
      if(screenChanged && newScreen != null) {
         // Detaches the old screen, sets the new one and binds it once the list exists.
         setPreferenceScreen(newScreen);
      }

      // The key is resolved through Prefs.getKey with the application context. If the layout has
      // no such preference, the summary is skipped.
      Preference versionPreference = findPreference(Prefs.getKey(App.Companion.getAppContext(), R.string.pref_key_app_version));
      if(versionPreference != null) {
         // The summary is "v" followed by the version name, so a versionName of 2.3.1 shows
         // v2.3.1.
         versionPreference.setSummary("v".concat(AppInfo.versionName.getValue()));
      }

      // Both keys come from string resources so that they match the inflated XML. findPreference
      // returns null for an absent key, and that preference then gets no listener.
      String privacyKey = this.getString(R.string.pref_key_privacy_policy);
      String termsKey = this.getString(R.string.pref_key_terms_of_service);
      Preference privacyPreference = findPreference(privacyKey);
      if(privacyPreference != null) {
         // The listener keeps a reference to this fragment to reach its context and tabsIntentLazy
         // when clicked.
         privacyPreference.setOnPreferenceClickListener(new PrivacyPolicyClickListener(this));
      }

      Preference termsPreference = findPreference(termsKey);
      if(termsPreference != null) {
         termsPreference.setOnPreferenceClickListener(new TermsClickListener(this));
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The null check skips the overscroll change when no list view exists.
      View listView = getListView();
      if(listView != null) {
         // Turns off overscroll effects on the list.
         listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
      }
   }
   
   /**
    * A stateless Function0 that serves as the initializer for tabsIntentLazy. Its single INSTANCE
    * is shared by all fragments.
    */
   public static final class CustomTabsIntentFactory extends Lambda implements Function0 {
      public static final CustomTabsIntentFactory INSTANCE = new CustomTabsIntentFactory();
      
      public CustomTabsIntentFactory() {
         super(0);
      }
      
      @Override
      public final Object invoke() {
         CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
         // The scheme follows the system setting. The light and dark schemes below have no custom
         // colors.
         builder.setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM);
         // Empty parameter bundles for the light and dark color schemes.
         builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT, new CustomTabColorSchemeParams.Builder().build());
         builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, new CustomTabColorSchemeParams.Builder().build());
         // Each invoke builds a new intent. The Lazy makes sure this happens at most once per
         // fragment.
         return builder.build();
      }
   }
   
   /**
    * Preference data store backed by MMKV; empty keys are ignored.
    */
   public static final class MmkvPreferenceStore extends PreferenceDataStore {
      
      /**
       * A read reaches KvStore only for a non-empty key it already contains. Otherwise the
       * caller's default is returned without touching the store.
       */
      @Override
      public final boolean getBoolean(String key, boolean defValue) {
         if(key != null && key.length() > 0 && KvStore.contains(key)) {
            return KvStore.getBoolean(key, defValue);
         }
         return defValue;
      }

      @Override
      public final String getString(String key, String defValue) {
         if(key != null && key.length() > 0 && KvStore.contains(key)) {
            // A null default is replaced by an empty string only for the KvStore call. For a
            // missing key, the null default itself is returned.
            return KvStore.getString(key, defValue == null ? "" : defValue);
         }
         return defValue;
      }

      @Override
      public final int getInt(String key, int defValue) {
         if(key != null && key.length() > 0 && KvStore.contains(key)) {
            // Ints and string sets go through KvStore.kv directly, while booleans and strings use
            // KvStore helpers.
            return KvStore.kv.getInt(key, defValue);
         }
         return defValue;
      }

      @Override
      public final Set<String> getStringSet(String key, Set<String> defValues) {
         if(key != null && key.length() > 0 && KvStore.contains(key)) {
            // When the key exists, a null default becomes EmptySet before the lookup, so the
            // result is a set rather than null. For a missing key, the original null is returned.
            if(defValues == null) {
               defValues = EmptySet.INSTANCE;
            }
            Set<String> stringSet = KvStore.kv.getStringSet(key, defValues);
            // A null result from the store falls back to the default, which may have been
            // replaced.
            return stringSet != null ? stringSet : defValues;
         }
         return defValues;
      }

      @Override
      public final void putBoolean(String key, boolean value) {
         // Booleans and ints are written for any non-empty key, with no check on the value.
         if(key != null && key.length() > 0) {
            KvStore.putBoolean(key, value);
         }
      }

      @Override
      public final void putString(String key, String value) {
         // A null or empty string is not written, so clearing a text preference leaves the earlier
         // stored value in KvStore.
         if(key != null && key.length() > 0 && value != null && value.length() > 0) {
            KvStore.putString(key, value);
         }
      }

      @Override
      public final void putInt(String key, int value) {
         if(key != null && key.length() > 0) {
            KvStore.kv.putInt(key, value);
         }
      }

      @Override
      public final void putStringSet(String key, Set<String> values) {
         // Likewise, a null or empty set is not written, so a previously stored set stays.
         if(key != null && key.length() > 0 && values != null && !values.isEmpty()) {
            KvStore.kv.putStringSet(key, values);
         }
      }
   }
}
