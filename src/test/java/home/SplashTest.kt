/*
 * Runs SplashActivity in both of its modes, chosen by the splash_first_impression preference. On a
 * first run, the first-run layer shows until the start button is pressed, which clears the flag
 * and switches to the other layer. On later runs, with ads failing, the splash fetches the
 * recommended node from the local node server, finishes and starts MainActivity.
 */
package home

import ad.adapter.AdAdapter
import android.view.View
import com.melvalia.ss.vpn.SplashActivity
import com.melvalia.ss.vpn.ad.resetAds
import com.melvalia.ss.vpn.feature.ServerManager
import com.melvalia.ss.vpn.feature.home.MainActivity
import conn.TunnelHost
import nodeserver.NodeServer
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
class SplashTest {
    @Test
    fun firstRunWaitsForTheStartButtonThenLoads() {
        // The flag is unset here, so its default of true puts the splash in first-run mode.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.findViewById<View>(R.id.novitiateModeLayer)!!.isShown)
        assertFalse(splash.findViewById<View>(R.id.nonNovitiateModeLayer)!!.isShown)
        splash.findViewById<View>(R.id.splashStartBtn)!!.performClick()
        TunnelHost.idle()
        assertFalse(KvStore.getBoolean("splash_first_impression", true))
        assertTrue(splash.findViewById<View>(R.id.nonNovitiateModeLayer)!!.isShown)
    }

    @Test
    fun laterRunsFetchTheRecommendedNodeAndGoHome() {
        NodeServer.startShared()
        KvStore.putBoolean("splash_first_impression", false)
        ServerManager.selectedNodeLiveData.value = null
        resetAds()
        AdAdapter.failLoads = true
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Waits for both the finish and the fetched node; the node is expected to be de-1 and the
        // next screen MainActivity.
        TunnelHost.await { splash.isFinishing && ServerManager.selectedNodeLiveData.value != null }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertEquals("de-1", ServerManager.selectedNodeLiveData.value!!.id)
        AdAdapter.failLoads = false
    }
}
