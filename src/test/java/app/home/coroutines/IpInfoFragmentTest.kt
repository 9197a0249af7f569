/*
 * Robolectric tests of IpInfoFragment. Given a node in param_node, it loads the local map page in
 * a WebView, gives the page the node's latitude and longitude through a JavaScript bridge and
 * shows a native ad. Without a node, it asks for location permission and then either maps the
 * device's location or toasts why it cannot. open hosts the fragment in a plain activity and pumps
 * the main looper until a toast or the map appears, and map reads the page url and the bridge's
 * values back.
 */
package app.home.coroutines

import ad.adapter.PlaceholderAdActivity
import ad.core.AdSdk
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import model.ServerNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import vpn.phusa.freetools.app.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IpInfoFragmentTest {
    /**
     * answer runs after the fragment is committed and before the wait, so a test can reply to what
     * the fragment asked for. The wait ends at the first toast, at the map container's first
     * child, or after 5 s of wall time. Each turn advances the looper 50 ms and sleeps 20 ms, so
     * work off the main thread has real time to run.
     */
    private fun open(args: Bundle?, answer: ((AppCompatActivity) -> Unit)? = null): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AdSdk.init(activity)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, IpInfoFragment().apply { arguments = args }).commitNow()
        answer?.invoke(activity)
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end && ShadowToast.shownToastCount() == 0 &&
            activity.findViewById<FrameLayout>(R.id.mapContainer)!!.childCount == 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return activity
    }

    /** The map page's url and the lat/lng its script reads through the bridge. */
    private fun map(activity: AppCompatActivity): Triple<String?, String, String> {
        val web = activity.findViewById<FrameLayout>(R.id.mapContainer)!!.getChildAt(0) as WebView
        // The page's script reaches this object by the name android, as the check of map.html
        // below confirms.
        val bridge = shadowOf(web).getJavascriptInterface("android") as IpInfoFragment.InjectedClass
        return Triple(shadowOf(web).lastLoadedUrl, bridge.getLat(), bridge.getLng())
    }

    @Test
    fun showsTheNodesMapInfoAndNativeAd() {
        val node = ServerNode("de-1", "Germany", "DE", latitude = "50.11", longitude = "8.68")
        val activity = open(bundleOf("param_node" to node))
        // The strings from the node come back through the bridge unchanged.
        assertEquals(Triple("file:///android_asset/map.html", "50.11", "8.68"), map(activity))
        assertEquals(1, activity.findViewById<FrameLayout>(R.id.adContainer)!!.childCount)
        // The page's script reads each value the bridge gives.
        val html = activity.assets.open("map.html").bufferedReader().readText()
        listOf("getLat", "getLng", "getLang", "getCountry").forEach { assertTrue(it, html.contains("android.$it()")) }
        // Back shows the page's interstitial first.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PlaceholderAdActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutANodeShowsTheDeviceLocationOrTellsWhyNot() {
        val app = RuntimeEnvironment.getApplication()
        // No permission: the request goes out and is refused, so only the tip shows.
        open(null) {
            shadowOf(Looper.getMainLooper()).idle()
            val request = shadowOf(it).lastRequestedPermission
            // Every requested permission is denied, using the request code and permission names of
            // the last request.
            it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
        assertEquals(app.getString(R.string.ip_location_no_permission_or_no_gps_tips), ShadowToast.getTextOfLatestToast())
        // Toasts are counted globally, so resetting keeps the next open from stopping on this old
        // toast.
        ShadowToast.reset()

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // Granted, but no provider is on.
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        manager.allProviders.forEach { shadowOf(manager).setProviderEnabled(it, false) }
        open(null)
        assertEquals(app.getString(R.string.ip_location_location_failed_tips), ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()

        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 48.5
            longitude = 2.25
        })
        // The doubles 48.5 and 2.25 reach the page as their plain string forms.
        assertEquals(Triple("file:///android_asset/map.html", "48.5", "2.25"), map(open(null)))
    }
}
