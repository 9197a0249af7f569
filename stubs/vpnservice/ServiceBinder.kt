// Stands in for the VPN core's service interface (IShadowsocksService) as the binder the tunnel
// service hands out (in process only).
package vpnservice

import android.os.Binder

class ServiceBinder internal constructor(private val tunnel: Tunnel) : Binder() {
    /** The state's number (ServiceState ordinal). */
    fun getState(): Int = tunnel.state.ordinal

    fun register(listener: ServiceListener) = tunnel.register(listener)

    fun remove(listener: ServiceListener) = tunnel.remove(listener)

    /** Starts traffic reports to the listener every interval ms. */
    fun startListeningForBandwidth(listener: ServiceListener, interval: Long) = tunnel.listenForTraffic(listener, interval)

    /** Stops the traffic reports. */
    fun stopListeningForBandwidth(listener: ServiceListener) = tunnel.listenForTraffic(listener, 0L)
}
