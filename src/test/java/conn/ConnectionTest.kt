/*
 * Runs ServerManager against the bound tunnel and the local node server. It checks node fetching,
 * connecting and disconnecting, profile reuse, switching while connected, stop notifications, the
 * mapping from ServiceState to AddTimeState, and the daily quota. Connect and disconnect wait on
 * serviceEventLiveData through TunnelHost.await, which pumps the main looper while other threads
 * work. setUp binds the tunnel and clears the stored daily connection info. tearDown stops any
 * tunnel that can still stop, so each test starts without a running session.
 */
package conn

import android.app.NotificationManager
import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.Observer
import com.github.shadowsocks.database.PrivateDatabase
import com.melvalia.ss.vpn.App
import com.melvalia.ss.vpn.data.db.AppDatabase
import com.melvalia.ss.vpn.feature.AddTimeModel
import com.melvalia.ss.vpn.feature.AddTimeState
import com.melvalia.ss.vpn.feature.ServerManager
import client.ApiClient
import entity.ServerEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.ServerNode
import nodeserver.NodeServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import preference.DataStore
import prefs.KvStore
import state.ServiceState
import vpnservice.Tunnel

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    /**
     * The latest AddTimeState; it is a getter, so each read sees the current value.
     */
    private val event get() = ServerManager.serviceEventLiveData.value

    private fun node(id: String, port: Int) = ServerNode(id, "Node $id", "DE",
        config = ServerNode.Config("ss://YWVzLTI1Ni1nY206cGFzcw@127.0.0.1:$port#$id"))

    /**
     * Switches to the node, starts it through connectWithTester and returns once the event is
     * Running.
     */
    private fun connect(node: ServerNode) {
        ServerManager.switchNode(node)
        ServerManager.connectWithTester()
        TunnelHost.await { event is AddTimeState.Running }
    }

    /**
     * Setting connectMode to 1 before stopVpn marks the stop as the user's; the mapping test shows
     * that this mode turns Stopped into Paused.
     */
    private fun disconnect() {
        ServerManager.connectMode = 1
        ServerManager.stopVpn()
        TunnelHost.await { event is AddTimeState.Stopped }
    }

    @Before
    fun setUp() {
        TunnelHost.bind()
        KvStore.putString("key_today_connection_info", "")
    }

    @After
    fun tearDown() {
        // Stops a tunnel left running, so the next test's connect starts from a stopped tunnel.
        if (Tunnel.state.canStop) disconnect()
    }

    @Test
    fun nodesComeFromTheApiAndTheRecommendedOneIsSelected() {
        // The shared node server answers the API. fetchRecServer runs on the main dispatcher, so
        // await keeps the looper moving until the job completes.
        NodeServer.startShared()
        val job = CoroutineScope(Dispatchers.Main).launch { ServerManager.fetchRecServer() }
        TunnelHost.await { job.isCompleted }
        assertEquals("de-1", ServerManager.selectedNodeLiveData.value?.id)

        var entries: List<ServerEntry>? = null
        ApiClient.getInstance().getService().requestServerList { entries = it }
        TunnelHost.await { entries != null }
        // Five entries come back, but only four map to valid nodes, and they keep the listed
        // order.
        assertEquals(5, entries!!.size)
        val valid = entries!!.map { ServerNode.fromEntry(it) }.filter { it.isValid() }.map { it.id }
        assertEquals(listOf("us-1", "de-1", "jp-1", "sg-1"), valid)
    }

    @Test
    fun connectStoresTheNodesProfileAndRunsTheTunnel() {
        val node = node("c1", 8001)
        connect(node)
        assertTrue(event is AddTimeState.Running)
        // DataStore.profileId points at the profile made for the node: its host and remote port
        // match the node's config, and the node-info table maps the node's key to the same profile
        // id.
        val profile = PrivateDatabase.profileDao[DataStore.profileId]!!
        assertEquals("127.0.0.1" to 8001, profile.host to profile.remotePort)
        assertEquals(profile.id, AppDatabase.getInstance().nodeInfoDao().findByNodeInfoKey(node.nodeInfoKey)!!.profileId)
    }

    @Test
    fun theNodesProfileIsReusedThroughTheMap() {
        val node = node("c2", 8002)
        connect(node)
        val first = DataStore.profileId
        disconnect()
        connect(node("c3", 8003))
        disconnect()
        connect(node)
        // Reconnecting to c2 after c3 brings back c2's first profile id instead of a new one.
        assertEquals(first, DataStore.profileId)
    }

    @Test
    fun aNodeSwitchedToWhileConnectedIsConnectedAfterTheRunningTunnelStops() {
        val first = node("c7", 8007)
        connect(first)
        val second = node("c8", 8008)
        ServerManager.switchNode(second)
        // cancelTimer clears the timer, and after the switch previousNode still holds the running
        // node.
        ServerManager.cancelTimer()
        assertEquals(null, ServerManager.timer)
        assertEquals(first, ServerManager.previousNode)
        // The observer records every event, so a Stopped passing between two Running states is
        // caught even though event ends as Running.
        val events = mutableListOf<AddTimeState>()
        val observer = Observer<AddTimeState> { events += it }
        ServerManager.serviceEventLiveData.observeForever(observer)
        ServerManager.connectWithTester()
        TunnelHost.await { event is AddTimeState.Running && events.any { it is AddTimeState.Stopped } }
        ServerManager.serviceEventLiveData.removeObserver(observer)
        // The active profile's port is 8008, so the second node is the one running.
        assertEquals(8008, PrivateDatabase.profileDao[DataStore.profileId]!!.remotePort)
    }

    @Test
    fun theUsersStopEndsPausedAndNotifiesThePreviousNode() {
        val manager = App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        ServerManager.switchNode(node("c9", 8009))
        // Notifications are cleared after switching to c9, so the zero count covers only the
        // connect to c4. After the user's stop, the event is Paused with limited false, and the
        // last notification names c4.
        manager.cancelAll()
        connect(node("c4", 8004))
        assertEquals(0, shadowOf(manager).allNotifications.size)
        disconnect()
        val stopped = event as AddTimeState.Stopped.Paused
        assertEquals(false, stopped.limited)
        val text = shadowOf(manager).allNotifications.last().extras.getCharSequence("android.text")
        assertEquals("Disconnected from Node c4", text.toString())
    }

    @Test
    fun noStopNotificationWhenSwitchedOffInSettings() {
        // With this preference off, no stop notification is posted; it is set back to true at the
        // end.
        KvStore.putBoolean("pref_key_enable_notification", false)
        val manager = App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
        connect(node("c5", 8005))
        disconnect()
        assertEquals(0, shadowOf(manager).allNotifications.size)
        KvStore.putBoolean("pref_key_enable_notification", true)
    }

    @Test
    fun serviceStatesMapToAddTimeStatesByConnectMode() {
        // Connecting maps to Ready and Stopping to Disabled. Stopped maps to Paused for mode 1,
        // Blocked for mode 2 and a limited Finished for mode 0. Idle is set between the Stopped
        // cases, and Idle itself maps to Idle.
        val states = ServerManager.serviceStateLiveData
        states.value = ServiceState.Connecting
        assertTrue(event is AddTimeState.Ready)
        states.value = ServiceState.Stopping
        assertTrue(event is AddTimeState.Disabled)
        ServerManager.connectMode = 1
        states.value = ServiceState.Stopped
        assertTrue(event is AddTimeState.Stopped.Paused)
        ServerManager.connectMode = 2
        states.value = ServiceState.Idle
        states.value = ServiceState.Stopped
        assertTrue(event is AddTimeState.Stopped.Blocked)
        ServerManager.connectMode = 0
        states.value = ServiceState.Idle
        states.value = ServiceState.Stopped
        assertTrue((event as AddTimeState.Stopped.Finished).limited)
        states.value = ServiceState.Idle
        assertTrue(event is AddTimeState.Idle)
    }

    @Test
    fun theSessionCountdownStopsTheTunnelAtZeroInTheLimitedState() {
        connect(node("c6", 8006))
        // The first session is 30 minutes. Once the countdown posts a value in range, the clock
        // jumps the full 30 minutes, and the tunnel ends in a limited Stopped state with zero time
        // left.
        assertEquals(30 * 60_000L, ServerManager.timeoutMillis)
        TunnelHost.await { (ServerManager.remainingTimeLiveData.value ?: 0L) in 1L..30 * 60_000L }
        TunnelHost.idle(30 * 60_000L)
        TunnelHost.await { event is AddTimeState.Stopped }
        assertTrue((event as AddTimeState.Stopped).limited)
        assertEquals(0L, ServerManager.remainingTimeLiveData.value)
    }

    @Test
    fun todaysQuotaIsThirtyMinutesForTheFirstConnectionAndTenAfterwards() {
        // The framework's clock (DateUtils' "today") set to the real time the app writes.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // A stored value holding yesterday's time with suffix 5 is dropped on read: the quota is
        // 30 and the key is cleared to empty.
        val yesterday = System.currentTimeMillis() - 86_400_000L
        KvStore.putString("key_today_connection_info", "$yesterday-5")
        assertEquals(30, AddTimeModel.getTodayQuotaMinutes())
        assertEquals("", KvStore.getString("key_today_connection_info", "x"))

        // Each move into Connected raises today's suffix. The first connection gives -1 and keeps
        // 30 minutes; the second gives -2 and drops the quota to 10. Idle between them makes the
        // second Connected a new transition.
        ServerManager.serviceStateLiveData.value = ServiceState.Connected
        assertTrue(KvStore.getString("key_today_connection_info", "").endsWith("-1"))
        assertEquals(30, AddTimeModel.getTodayQuotaMinutes())
        ServerManager.serviceStateLiveData.value = ServiceState.Idle
        ServerManager.serviceStateLiveData.value = ServiceState.Connected
        assertTrue(KvStore.getString("key_today_connection_info", "").endsWith("-2"))
        assertEquals(10, AddTimeModel.getTodayQuotaMinutes())
        ServerManager.serviceStateLiveData.value = ServiceState.Idle
    }
}
