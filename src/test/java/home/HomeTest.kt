/*
 * Exercises MainActivity over the bound tunnel. It covers the power button and its result pages,
 * the page for each Stopped state, the back prompt on the success page, the blocked-region dialog,
 * the one-time notification permission request, the hot-start dialog, and the settings and server
 * list screens. startHome and testNode are shared with PagesTest. startHome gives ServerManager a
 * known node, makes ad loads fail, and leaves the activity on Idle with an empty back stack.
 * tearDown stops any tunnel that can still stop, in the user's connect mode, and turns ad failures
 * back off.
 */
package home

import ad.adapter.AdAdapter
import com.melvalia.ss.vpn.ad.resetAds
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.resultpage.DisconnectFragment
import app.resultpage.SuccessFragment
import com.melvalia.ss.vpn.feature.AddTimeState
import com.melvalia.ss.vpn.feature.ServerManager
import com.melvalia.ss.vpn.feature.home.MainActivity
import com.melvalia.ss.vpn.feature.home.SettingsActivity
import com.melvalia.ss.vpn.feature.serverlist.ServerListActivity
import com.melvalia.ss.vpn.util.AppProcessMonitor
import com.melvalia.ss.vpn.widget.PHPowerButton
import config.RemoteConfig
import conn.TunnelHost
import connection.ConnectionStateHandler.ConnectionState
import model.ServerNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import pages.PageNavigator
import prefs.KvStore
import tools.NodeSelector
import vpn.phusa.freetools.app.R
import vpnservice.Tunnel

fun testNode(id: String = "de-1", name: String = "Germany") = ServerNode(id, name, "DE", "Berlin", "127.0.0.1", "52.52",
    "13.40", "Local", config = ServerNode.Config("ss://YWVzLTI1Ni1nY206cGFzcw@127.0.0.1:8388#$id"))

/** A home screen over a bound tunnel stand-in, with a current node and no page or dialog. */
fun startHome(): ActivityController<MainActivity> {
    TunnelHost.bind()
    // A null prepare result means VPN permission counts as granted, so connecting does not wait on
    // a permission screen.
    ShadowVpnService.setPrepareResult(null)
    // No ad screen is started here, so interstitials are made to fail rather than wait for one.
    resetAds()
    AdAdapter.failLoads = true
    // Idle and a null selection are set before switchNode, so the switch starts from no current
    // node.
    ServerManager.serviceEventLiveData.value = AddTimeState.Idle.INSTANCE
    ServerManager.selectedNodeLiveData.value = null
    ServerManager.switchNode(testNode())
    // Marks the process as started; the hot-start test clears this and isResumed to simulate a
    // return from the background.
    AppProcessMonitor.isStarted = true
    return Robolectric.buildActivity(MainActivity::class.java).setup().also {
        // A tunnel left stopped by an earlier test reports Stopped on binding: start from Idle.
        TunnelHost.idle()
        ServerManager.serviceEventLiveData.value = AddTimeState.Idle.INSTANCE
        // Pops every back-stack entry left by setup, so each test starts with no page.
        while (it.get().supportFragmentManager.popBackStackImmediate()) continue
    }
}

/**
 * Name of the topmost back-stack entry; it throws on an empty stack because index -1 is out of
 * range.
 */
val FragmentManager.topEntry get() = getBackStackEntryAt(backStackEntryCount - 1).name

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val home get() = controller.get()
    private val fm get() = home.supportFragmentManager
    private val page get() = fm.findFragmentById(R.id.containerLayoutInHome)

    /**
     * Looks up a home view by id with the type the caller picks; the !! fails the test if the view
     * is absent.
     */
    private fun <T : View> v(id: Int): T = home.findViewById<T>(id)!!

    @Before
    fun setUp() {
        controller = startHome()
    }

    @After
    fun tearDown() {
        AdAdapter.failLoads = false
        if (Tunnel.state.canStop) {
            ServerManager.connectMode = 1
            ServerManager.stopVpn()
            TunnelHost.await { ServerManager.stateLiveData.value is AddTimeState.Stopped }
        }
    }

    @Test
    fun powerButtonConnectsAndDisconnectsWithTheirResultPages() {
        assertEquals("Germany", v<TextView>(R.id.nodeCountryTv).text)
        v<View>(R.id.powerButton).performClick()
        // Connecting pushes the page tagged success_result_page, whose params_node argument
        // carries the node. The button then reads CONNECTED and the countdown is shown.
        TunnelHost.await { page is SuccessFragment }
        assertEquals("success_result_page", fm.topEntry)
        assertEquals("de-1", page!!.requireArguments().getParcelable<ServerNode>("params_node")!!.id)
        assertEquals(ConnectionState.CONNECTED, (v<PHPowerButton>(R.id.powerButton)).state)
        assertTrue(v<View>(R.id.countdownTv).isShown)

        // One second passes before the second click, which stops the tunnel and pushes the
        // disconnect page.
        TunnelHost.idle(1000)
        v<View>(R.id.powerButton).performClick()
        TunnelHost.await { page is DisconnectFragment }
        assertEquals(ConnectionState.DISCONNECTED, (v<PHPowerButton>(R.id.powerButton)).state)
    }

    @Test
    fun eachStoppedStateGetsItsResultPage() {
        // Each Stopped state is posted in turn, recording the top page and the stack depth. Paused
        // and Failed land on the disconnect page, and Finished and Blocked on the failure page.
        // Equal depths for the last two show that Blocked's page does not add to the stack.
        val pages = listOf(AddTimeState.Stopped.Paused(false), AddTimeState.Stopped.Failed(),
            AddTimeState.Stopped.Finished(), AddTimeState.Stopped.Blocked()).map {
            ServerManager.serviceEventLiveData.value = it
            TunnelHost.idle()
            fm.topEntry to fm.backStackEntryCount
        }
        assertEquals(listOf("disconnect_result_page", "disconnect_result_page", "failure_result_page",
            "failure_result_page"), pages.map { it.first })
        assertEquals(pages[2].second, pages[3].second)
    }

    @Test
    fun backFromTheSuccessPagePromptsOnlyWhenTimeIsLow() {
        ServerManager.serviceEventLiveData.value = AddTimeState.Running(false)
        // Pushes the given number of success pages, sets the remaining time to the given minutes
        // from now, presses back and waits for a page to pop. It then returns whether a dialog is
        // showing, after popping all pages so the calls stay independent.
        fun backFromSuccess(pages: Int, remainingMinutes: Long): Boolean {
            ShadowDialog.reset()
            repeat(pages) { PageNavigator.show(PageNavigator.FragmentResult.SUCCESS, fm, R.id.containerLayoutInHome, null) }
            TunnelHost.idle()
            ServerManager.connectTimestamp = SystemClock.elapsedRealtime()
            ServerManager.timeoutMillis = remainingMinutes * 60_000
            ServerManager.remainingTimeLiveData.value = ServerManager.timeoutMillis
            home.onBackPressedDispatcher.onBackPressed()
            TunnelHost.await { fm.backStackEntryCount < pages }
            TunnelHost.idle(500)
            while (fm.backStackEntryCount > 0) fm.popBackStackImmediate()
            return ShadowDialog.getLatestDialog()?.isShowing == true
        }
        // Only a single success page with 5 minutes left prompts; 20 minutes left, or a second
        // page underneath, does not.
        assertTrue(backFromSuccess(1, 5))
        assertFalse(backFromSuccess(1, 20))
        assertFalse(backFromSuccess(2, 5))
    }

    @Test
    fun blockedRegionGetsTheExitDialog() {
        // With us on the blacklist, a new home screen shows the exit dialog naming United States;
        // the list is set back at the end.
        RemoteConfig.remoteConfig.setDefaultsAsync(mapOf("black_list_region" to "ir,us"))
        val blocked = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(blocked.getString(R.string.no_support_country_or_region, "United States"),
            dialog.findViewById<TextView>(R.id.contentTv)!!.text)
        RemoteConfig.remoteConfig.setDefaultsAsync(mapOf("black_list_region" to "IR,RU"))
    }

    @Test
    fun notificationPermissionIsAskedOnlyOnce() {
        // The first start asked for POST_NOTIFICATIONS alone and counted one request; a second
        // activity asks nothing.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
            shadowOf(home).lastRequestedPermission.requestedPermissions.single())
        assertEquals(1, KvStore.kv.getInt("sp_count_of_requesting_notification_permission", 0))
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(shadowOf(again).lastRequestedPermission)
    }

    @Test
    fun hotStartAdFollowsOnlyAReturnFromTheBackground() {
        // Stopping the activity, clearing both process flags and restarting reads as a return from
        // the background, so a dialog is showing 100 ms later.
        controller.pause().stop()
        ShadowDialog.reset()
        AppProcessMonitor.isStarted = false
        AppProcessMonitor.isResumed = false
        controller.restart()
        TunnelHost.idle(100)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun settingsAndServerListOpenAndThePickedNodeBecomesCurrent() {
        // Settings starts SettingsActivity. The more-nodes view starts ServerListActivity, and a
        // RESULT_OK carrying a node under NodeSelector.EXTRA_NODE makes that node current and
        // updates the label.
        home.onSettingsClick(v(R.id.toolbar))
        assertEquals(SettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        v<View>(R.id.clickToMoreNodesView).performClick()
        TunnelHost.idle()
        val request = shadowOf(home).nextStartedActivity
        assertEquals(ServerListActivity::class.java.name, request.component!!.className)
        shadowOf(home).receiveResult(request, Activity.RESULT_OK,
            Intent().putExtra(NodeSelector.EXTRA_NODE, testNode("us-1", "United States")))
        TunnelHost.idle()
        assertEquals("us-1", ServerManager.currentNodeLiveData.value!!.id)
        assertEquals("United States", v<TextView>(R.id.nodeCountryTv).text)
    }
}
