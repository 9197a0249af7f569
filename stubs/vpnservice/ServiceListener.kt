// Stands in for the VPN core's service callback (IShadowsocksServiceCallback).
package vpnservice

import state.ServiceState

interface ServiceListener {
    fun stateChanged(state: ServiceState, profileName: String?)

    fun trafficUpdated(stats: TrafficStats)
}
