// Stands in for the VPN core's traffic counters (com.github.shadowsocks.aidl.TrafficStats).
package vpnservice

data class TrafficStats(
    val txRate: Long = 0L,
    val rxRate: Long = 0L,
    val txTotal: Long = 0L,
    val rxTotal: Long = 0L,
)
