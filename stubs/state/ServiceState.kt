// Stands in for the VPN core's service state (BaseService.State of the tunnel library, which no
// registry serves). The order is the state's number on the service binder.
package state

enum class ServiceState {
    Idle,
    Connecting,
    Connected,
    Stopping,
    Stopped;

    /** A tunnel that is connecting or connected can be stopped. */
    val canStop: Boolean get() = this == Connecting || this == Connected
}
