package app.home.coroutines;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import browser.CustomTabsIntent;

import collections.EmptySet;

import com.melvalia.ss.vpn.App;
import com.google.android.gms.internal.ads.x10;
import com.tencent.mmkv.MMKV;

import core.LazyValue;

import functions.Function0;

import inflater.PreferenceInflater;

import java.util.Set;

import prefs.AppInfo;
import prefs.KvStore;
import prefs.Prefs;

import runtime.Lambda;

import text.StringUtils;

import vpn.phusa.freetools.app.R;

/**
 * Settings fragment that displays application preferences.
 */
public final class SettingsFragment extends androidx.preference.b_2 {

  /**
   * Supplies the CustomTabsIntent from CustomTabsIntentFactory and is read by the privacy and
   * terms listeners.
   */
  public final LazyValue tabsIntentLazy$delegate;
  
  public SettingsFragment() {
      CustomTabsIntentFactory factory = CustomTabsIntentFactory.INSTANCE;
      tabsIntentLazy$delegate = new LazyValue<>(factory);
  }

  @Override
  public final void c(String rootKey) {
      // MmkvPreferenceStore is installed on t before the screen is inflated and attached.
      this.t.d = new MmkvPreferenceStore();
      androidx.preference.e_2 manager = this.t;
      if(manager == null) {
         throw new RuntimeException("This should be called after super.onCreate.");
      }
      Context context = requireContext();
      // manager.f stays true only across inflation and attaching, and is cleared before rootKey is
      // resolved.
      manager.f = true;
      PreferenceInflater preferenceInflater = new PreferenceInflater(context, manager);
      XmlResourceParser xml = context.getResources().getXml(R.xml.settings_preferences);
      PreferenceGroup group;
      try {
         group = preferenceInflater.inflate(xml);
      } finally {
         // The parser is closed even if inflation throws.
         xml.close();
      }
      PreferenceScreen screen = (PreferenceScreen) group;
      Preference preference = screen;
      preference.n(manager);
      // Any pending edits in manager.e are applied once, after the screen is attached.
      SharedPreferences.Editor editor = manager.e;
      if(editor != null) {
         editor.apply();
      }
      boolean screenChanged = false;
      manager.f = false;
      // With a rootKey, that nested screen becomes the root. A missing key also throws here, since
      // null fails the instanceof check.
      if(rootKey != null) {
         preference = screen.B(rootKey);
         if(!(preference instanceof PreferenceScreen)) {
            throw new IllegalArgumentException(StringUtils.concat("Preference object with key ", rootKey,
                    " is not a PreferenceScreen"));
         }
      }
      PreferenceScreen newScreen = (PreferenceScreen) preference;
      androidx.preference.e_2 currentManager = this.t;
      PreferenceGroup currentScreen = currentManager.h;
      // Nothing changes when the same screen is set again. Otherwise the old screen's q() runs
      // before it is replaced.
      if(newScreen != currentScreen) {
         if(currentScreen != null) {
            currentScreen.q();
         }
         currentManager.h = newScreen;
         screenChanged = true;
      }
      if(screenChanged && newScreen != null) {
         v = true;
         if(w) {
            Handler handler = this.y;
            // Message 1 is sent only when none is already queued, so repeated screen changes
            // coalesce.
            if(!handler.hasMessages(1)) {
               handler.obtainMessage(1).sendToTarget();
            }
         }
      }

      Preference versionPreference = b(Prefs.getKey(App.Companion.getAppContext(), R.string.pref_key_app_version));
      if(versionPreference != null) {
         Object versionName = AppInfo.versionName.getValue();
         // Shows "v" plus the version name, for example 1.2.3 becomes v1.2.3. versionName must be
         // non-null, or concat throws.
         versionPreference.y("v".concat((String) versionName));
      }

      String privacyKey = this.getString(R.string.pref_key_privacy_policy);
      String termsKey = this.getString(R.string.pref_key_terms_of_service);
      Preference privacyPreference = b(privacyKey);
      // Listeners are attached only when these keys exist in the inflated XML.
      if(privacyPreference != null) {
         privacyPreference.w = new PrivacyPolicyClickListener(this);
      }

      Preference termsPreference = b(termsKey);
      if(termsPreference != null) {
         termsPreference.w = new TermsClickListener(this);
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      View listView = this.u;
      if(listView != null) {
         // 2 is View.OVER_SCROLL_NEVER, which turns off overscroll effects on the list.
         listView.setOverScrollMode(2);
      }
   }
   
   /**
    * Builds the Custom Tabs intent used to open the policy and terms pages.
    */
   public static final class CustomTabsIntentFactory extends Lambda implements Function0 {
      public static final CustomTabsIntentFactory INSTANCE = new CustomTabsIntentFactory();
      
      public CustomTabsIntentFactory() {
         super(0);
      }
      
      @Override
      public final Object invoke() {
         CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
         // Scheme 0 follows the system setting. Schemes 1 and 2 below are light and dark, with no
         // custom colors.
         builder.intent.putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", 0);
         // Empty parameter bundles for color schemes 1 and 2.
         if(builder.colorSchemeParams == null) {
            builder.colorSchemeParams = new SparseArray<>();
         }
         builder.colorSchemeParams.put(1, new Bundle());
         if(builder.colorSchemeParams == null) {
            builder.colorSchemeParams = new SparseArray<>();
         }
         builder.colorSchemeParams.put(2, new Bundle());
         return builder.build();
      }
   }
   
   /**
    * Preference data store backed by MMKV; empty keys are ignored.
    */
   public static final class MmkvPreferenceStore extends x10 {
      
      @Override
      public final boolean a(String key, boolean defValue) {
         // Values are read only for keys KvStore reports as present. A null, empty or absent key
         // returns defValue untouched.
         if(key != null && key.length() > 0 && KvStore.contains(key)) {
            return KvStore.getBoolean(key, defValue);
         }
         return defValue;
      }

      @Override
      public final String c(String key, String defValue) {
         if(key != null && key.length() > 0 && KvStore.contains(key)) {
            // A null default is passed to KvStore as an empty string, but an absent key still
            // returns null.
            return KvStore.getString(key, defValue == null ? "" : defValue);
         }
         return defValue;
      }

      @Override
      public final int b(String key, int defValue) {
         if(key != null && key.length() > 0 && KvStore.contains(key)) {
            MMKV kv = KvStore.kv;
            return kv.getInt(key, defValue);
         }
         return defValue;
      }

      @Override
      public final Set<String> d(String key, Set<String> defValues) {
         if(key != null && key.length() > 0 && KvStore.contains(key)) {
            // The empty-set substitute applies only to present keys; an absent key returns the
            // null default as is.
            if(defValues == null) {
               defValues = EmptySet.INSTANCE;
            }
            MMKV kv = KvStore.kv;
            Set<String> stringSet = kv.getStringSet(key, defValues);
            // A null from MMKV falls back to the default set.
            return stringSet != null ? stringSet : defValues;
         }
         return defValues;
      }

      @Override
      public final void e(String key, boolean value) {
         // Both true and false are written; only the key is checked.
         if(key != null && key.length() > 0) {
            KvStore.putBoolean(key, value);
         }
      }

      @Override
      public final void g(String key, String value) {
         // Null or empty strings are skipped, so the previously stored value stays in place.
         if(key != null && key.length() > 0 && value != null && value.length() > 0) {
            KvStore.putString(key, value);
         }
      }

      /**
       * Arguments come as value first, then key, unlike the other setters.
       */
      @Override
      public final void f(int value, String key) {
         if(key != null && key.length() > 0) {
            MMKV kv = KvStore.kv;
            kv.putInt(key, value);
         }
      }

      @Override
      public final void h(String key, Set<String> values) {
         // Null or empty sets are skipped, so an earlier stored set remains.
         if(key != null && key.length() > 0 && values != null && !values.isEmpty()) {
            MMKV kv = KvStore.kv;
            kv.putStringSet(key, values);
         }
      }
   }
}
