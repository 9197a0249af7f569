/*
 * Checks the success and disconnect result pages, the small node-info view's duration, and the
 * toolbar's IP page. running posts Running, lets the countdown's first tick pass, then sets the
 * connect timestamp, timeout and remaining time to the given value. Pages therefore read that
 * figure instead of the full quota. Durations are traced by moving the looper's clock and reading
 * mm:ss labels.
 */
package home

import ad.adapter.AdAdapter
import ad.core.AdSdk
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.home.coroutines.IpInfoFragment
import com.melvalia.ss.vpn.feature.AddTimeState
import com.melvalia.ss.vpn.feature.ServerManager
import com.melvalia.ss.vpn.widget.PHNodeInfoViewSmall
import conn.TunnelHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import pages.PageNavigator
import vpn.phusa.freetools.app.R

@RunWith(RobolectricTestRunner::class)
class PagesTest {
    private fun running(remainingMillis: Long) {
        ServerManager.serviceEventLiveData.value = AddTimeState.Running(false)
        // Lets the session countdown's first tick (for the full quota) land before the time is set.
        Thread.sleep(100)
        TunnelHost.idle()
        ServerManager.connectTimestamp = SystemClock.elapsedRealtime()
        ServerManager.timeoutMillis = remainingMillis
        ServerManager.remainingTimeLiveData.value = remainingMillis
    }

    @Test
    fun resultPagesShowTheNodeTheTimeTheAddTimePanelAndTheirAds() {
        val home = startHome().get()
        AdAdapter.failLoads = false
        AdSdk.init(home)
        // 65_500 ms is 65 whole seconds, which the countdown shows as 01:05.
        running(65_500)
        PageNavigator.show(PageNavigator.FragmentResult.SUCCESS, home.supportFragmentManager, R.id.containerLayoutInHome,
            bundleOf("params_have_shown_pre_ad" to true))
        TunnelHost.idle(200)
        var page = home.supportFragmentManager.findFragmentById(R.id.containerLayoutInHome)!!.requireView()
        // The success page shows the node's name and latitude, hides the duration row, shows the
        // button area, and holds one ad view.
        assertEquals("Germany", page.findViewById<TextView>(R.id.nodeNameTv)!!.text)
        assertEquals("52.52", page.findViewById<TextView>(R.id.nodeLatTv)!!.text)
        assertEquals(View.GONE, page.findViewById<View>(R.id.durationLayout)!!.visibility)
        assertEquals(home.getString(R.string.dialog_add_time_se_remain, "01:05"),
            page.findViewById<TextView>(R.id.countdownTv)!!.text)
        assertTrue(page.findViewById<View>(R.id.btnAreaLayer)!!.isShown)
        assertEquals(1, page.findViewById<ViewGroup>(R.id.adContainer)!!.childCount)
        // A dialog holding the auto-stop prompt view is also up by now.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.autoStoppedPromptTv) != null)

        // The disconnect page still names the node and holds one ad.
        PageNavigator.show(PageNavigator.FragmentResult.DISCONNECT, home.supportFragmentManager, R.id.containerLayoutInHome, null)
        TunnelHost.idle(200)
        page = home.supportFragmentManager.findFragmentById(R.id.containerLayoutInHome)!!.requireView()
        assertEquals("Germany", page.findViewById<TextView>(R.id.nodeNameTv)!!.text)
        assertEquals(1, page.findViewById<ViewGroup>(R.id.adContainer)!!.childCount)
    }

    @Test
    fun nodeInfoDurationCountsTheConnectedTimeWhileStarted() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val view = PHNodeInfoViewSmall(controller.get(), null).also { controller.get().setContentView(it) }
        ServerManager.switchNode(testNode())
        running(600_000)
        // connectedAt is set 65 s back, so the duration starts at 01:05 and reads 01:07 after 2.5
        // s more, since only whole seconds count.
        ServerManager.currentNodeLiveData.value!!.connectedAt = SystemClock.elapsedRealtime() - 65_000
        view.setNodeInfo(null, "Germany", null, "52.52", "13.40", null, true)
        val duration = view.findViewById<TextView>(R.id.nodeDuration)!!
        assertEquals("01:05", duration.text)
        TunnelHost.idle(2500)
        assertEquals("01:07", duration.text)
        // Once the activity stops, 2 more seconds leave the label at 01:07, so the count runs only
        // while the view's screen is started.
        controller.pause().stop()
        TunnelHost.idle(2000)
        assertEquals("01:07", duration.text)
    }

    @Test
    fun toolbarMenuOpensTheIpPage() {
        val home = startHome().get()
        // Picking the menu item pushes the IP page under the tag ip_info_page.
        home.toolbar!!.menu.performIdentifierAction(R.id.menuIpInfo, 0)
        TunnelHost.await { home.supportFragmentManager.findFragmentById(R.id.containerLayoutInHome) is IpInfoFragment }
        assertEquals("ip_info_page", home.supportFragmentManager.topEntry)
        AdAdapter.failLoads = false
    }
}
