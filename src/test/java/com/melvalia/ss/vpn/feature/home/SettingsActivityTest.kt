/*
 * Robolectric tests of the settings page. The fragment shows the app version, stores the
 * notification switch in KvStore, opens the privacy and terms texts as Custom Tabs and closes on
 * the toolbar's navigation button. The fragment's MmkvPreferenceStore ignores empty values and
 * gives the default for keys it lacks.
 */
package com.melvalia.ss.vpn.feature.home

import android.content.Intent
import android.os.Looper
import android.widget.ImageButton
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import app.home.coroutines.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.KvStore
import vpn.phusa.freetools.app.R

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Test
    fun settingsPageStoresSwitchOpensLinksAndCloses() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Idling lets the fragment transaction run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment

        assertEquals("v1.0.0", fragment.findPreference<Preference>("pref_key_app_version")!!.summary)

        val switch = fragment.findPreference<SwitchPreferenceCompat>("pref_key_enable_notification")!!
        assertTrue(switch.isChecked)
        switch.performClick()
        // Reading with a default of true shows that false was really written.
        assertFalse(KvStore.getBoolean("pref_key_enable_notification", true))

        fragment.findPreference<Preference>("pref_key_privacy_policy")!!.performClick()
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        // The session extra marks the intent as a Custom Tabs launch.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
        assertTrue(tab.dataString!!.endsWith("PrivacyPolicy.txt"))
        fragment.findPreference<Preference>("pref_key_terms_of_service")!!.performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.endsWith("TermsConditions.txt"))

        val toolbar = activity.toolbar!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun preferenceStoreSkipsEmptyValuesAndAnswersDefaultsForAbsentKeys() {
        val store = SettingsFragment.MmkvPreferenceStore()
        assertEquals("d", store.getString("absent_key", "d"))
        store.putString("k_str", "a")
        store.putString("k_str", "")
        // The empty string was not stored, so the earlier a remains.
        assertEquals("a", store.getString("k_str", "d"))
        store.putInt("k_int", 7)
        assertEquals(7, store.getInt("k_int", 0))
        store.putStringSet("k_set", emptySet())
        // An empty set is not stored either, so the null default comes back.
        assertEquals(null, store.getStringSet("k_set", null))
    }
}
