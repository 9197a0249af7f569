package conn

import android.content.ComponentName
import android.os.Looper
import com.melvalia.ss.vpn.feature.ServerManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import state.ServiceState
import vpnservice.ServiceBinder
import vpnservice.TrafficStats
import vpnservice.Tunnel
import vpnservice.TunnelService
import vpnservice.VpnServiceBinder

/**
 * The host's part in tests: registers the tunnel stand-in's service for binding, and (as the home
 * screen does) hands its states to ServerManager.
 */
object TunnelHost : VpnServiceBinder.Callback {
    private val binder = VpnServiceBinder()

    fun bind() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TunnelService::class.java), Tunnel.binder)
        binder.unbind(app)
        binder.bind(app, this)
        idle()
    }

    /** Runs the main looper, the clock moved on by the given time. */
    fun idle(millis: Long = 0L) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis))
    }

    /** Runs the main looper until the condition holds (work from other threads included). */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle(Tunnel.STEP_MILLIS)
            Thread.sleep(20)
        }
    }

    override fun stateChanged(state: ServiceState, profileName: String?) {
        ServerManager.serviceStateLiveData.value = state
    }

    override fun onServiceConnected(service: ServiceBinder) {
        ServerManager.serviceStateLiveData.value = ServiceState.values()[service.getState()]
    }

    override fun trafficUpdated(stats: TrafficStats) {}
    override fun onTrafficPersisted() {}
    override fun onServiceDisconnected() {}
    override fun onBinderDied() {}
}
