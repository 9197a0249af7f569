// Stands in for the VPN core's tunnel service (BaseService of the tunnel library; no registry
// serves it and no tunnel is opened here). start moves Connecting -> Connected with the profile
// stored in DataStore (no profile: Stopped); the CLOSE broadcast moves Stopping -> Stopped; RELOAD
// restarts with the stored profile. Traffic counters are the app's own bytes (android.net.TrafficStats).
package vpnservice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.Process
import androidx.core.content.ContextCompat
import com.github.shadowsocks.database.PrivateDatabase
import preference.DataStore
import service.ServiceController
import state.ServiceState

object Tunnel {
    /** How long each step (connecting, stopping) takes. */
    const val STEP_MILLIS = 500L

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableMapOf<ServiceListener, Long>()
    private var receiverContext: Context? = null
    private var tx = 0L
    private var rx = 0L

    var state = ServiceState.Idle
        private set
    var profileName: String? = null
        private set

    val binder = ServiceBinder(this)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ServiceController.ACTION_CLOSE -> stop()
                ServiceController.ACTION_RELOAD -> if (state.canStop) restart() else start(context)
            }
        }
    }

    /** Listens for CLOSE and RELOAD in the app's context (a test host makes a new one per test). */
    private fun listen(context: Context) {
        if (receiverContext !== context.applicationContext) {
            receiverContext = context.applicationContext
            ContextCompat.registerReceiver(context.applicationContext, receiver,
                IntentFilter(ServiceController.ACTION_CLOSE).apply { addAction(ServiceController.ACTION_RELOAD) },
                ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    fun start(context: Context) {
        listen(context)
        if (state.canStop) return
        changeState(ServiceState.Connecting)
        handler.postDelayed(::connect, STEP_MILLIS)
    }

    private fun connect() {
        if (state != ServiceState.Connecting) return
        val profile = DataStore.profileId.takeIf { it > 0 }?.let { PrivateDatabase.profileDao[it] }
        if (profile == null) {
            changeState(ServiceState.Stopped)
            return
        }
        profileName = profile.name
        tx = ownTx()
        rx = ownRx()
        changeState(ServiceState.Connected)
    }

    private fun restart() {
        changeState(ServiceState.Stopping)
        changeState(ServiceState.Connecting)
        handler.postDelayed(::connect, STEP_MILLIS)
    }

    private fun stop() {
        if (state == ServiceState.Stopping || state == ServiceState.Stopped || state == ServiceState.Idle) return
        changeState(ServiceState.Stopping)
        handler.postDelayed({
            profileName = null
            changeState(ServiceState.Stopped)
        }, STEP_MILLIS)
    }

    private fun changeState(newState: ServiceState) {
        state = newState
        listeners.keys.toList().forEach { it.stateChanged(newState, profileName) }
    }

    internal fun register(listener: ServiceListener) {
        listen(ServiceController.app)
        listeners.putIfAbsent(listener, 0L)
    }

    internal fun remove(listener: ServiceListener) {
        listeners.remove(listener)
    }

    /** Traffic goes to the listener every interval ms while connected; 0 stops it. */
    internal fun listenForTraffic(listener: ServiceListener, interval: Long) {
        val wasListening = (listeners[listener] ?: 0L) > 0L
        listeners[listener] = interval
        if (interval > 0L && !wasListening) handler.postDelayed({ reportTraffic(listener) }, interval)
    }

    private fun reportTraffic(listener: ServiceListener) {
        val interval = listeners[listener] ?: 0L
        if (interval <= 0L) return
        if (state == ServiceState.Connected) {
            val newTx = ownTx()
            val newRx = ownRx()
            listener.trafficUpdated(TrafficStats((newTx - tx) * 1000 / interval, (newRx - rx) * 1000 / interval, newTx, newRx))
            tx = newTx
            rx = newRx
        }
        handler.postDelayed({ reportTraffic(listener) }, interval)
    }

    private fun ownTx() = android.net.TrafficStats.getUidTxBytes(Process.myUid()).coerceAtLeast(0L)

    private fun ownRx() = android.net.TrafficStats.getUidRxBytes(Process.myUid()).coerceAtLeast(0L)
}
