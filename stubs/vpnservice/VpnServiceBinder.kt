// Stands in for the VPN core's client connection (ShadowsocksConnection): binds TunnelService and
// brings its state changes and traffic to the callback on the main thread.
package vpnservice

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import state.ServiceState

/**
 * Binds TunnelService once per bind/unbind pair, registers a listener on the ServiceBinder it
 * receives, and reposts state and traffic events to the callback on the main thread. This stub
 * never calls onTrafficPersisted or onBinderDied.
 */
class VpnServiceBinder : ServiceConnection {
    interface Callback {
        fun stateChanged(state: ServiceState, profileName: String?)
        fun trafficUpdated(stats: TrafficStats)
        fun onTrafficPersisted()
        fun onServiceConnected(service: ServiceBinder)
        fun onServiceDisconnected()
        fun onBinderDied()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var callback: Callback? = null
    private var bound = false

    var service: ServiceBinder? = null
        private set

    val listener = object : ServiceListener {
        override fun stateChanged(state: ServiceState, profileName: String?) {
            handler.post { callback?.stateChanged(state, profileName) }
        }

        override fun trafficUpdated(stats: TrafficStats) {
            handler.post { callback?.trafficUpdated(stats) }
        }
    }

    /** Traffic report interval in ms; 0 stops the reports. */
    var interval = 0L
        set(value) {
            if (value > 0L) service?.startListeningForBandwidth(listener, value) else service?.stopListeningForBandwidth(listener)
            field = value
        }

    fun bind(context: Context, callback: Callback) {
        if (bound) return
        bound = true
        this.callback = callback
        context.bindService(Intent(context, TunnelService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    fun unbind(context: Context) {
        if (bound) context.unbindService(this)
        bound = false
        service?.remove(listener)
        service = null
        callback = null
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        val service = binder as? ServiceBinder ?: return
        this.service = service
        service.register(listener)
        if (interval > 0L) service.startListeningForBandwidth(listener, interval)
        callback?.onServiceConnected(service)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service?.remove(listener)
        service = null
        callback?.onServiceDisconnected()
    }
}
