// Stands in for the VPN core's tunnel service as seen by a binding client: it hands out the
// tunnel stand-in's binder. Under Robolectric the host registers that binder for this component.
package vpnservice

import android.app.Service
import android.content.Intent
import android.os.IBinder

class TunnelService : Service() {
    override fun onBind(intent: Intent): IBinder = Tunnel.binder
}
