// Stands in for the VPN core's controller (Core of the tunnel library, which no registry serves):
// the application it runs in, the intent a tunnel notification opens, and starting the tunnel
// stand-in (vpnservice.Tunnel). Close and reload go to the tunnel as broadcasts.
package service

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import vpnservice.Tunnel

object ServiceController {
    const val ACTION_CLOSE = "com.github.shadowsocks.CLOSE"
    const val ACTION_RELOAD = "com.github.shadowsocks.RELOAD"

    lateinit var app: Application
        private set

    @JvmStatic
    fun init(app: Application) {
        this.app = app
    }

    @JvmStatic
    fun appContext(): Context = app

    /** Opens the app's launcher activity. */
    @JvmStatic
    fun configureIntent(context: Context): PendingIntent = PendingIntent.getActivity(
        context, 0, context.packageManager.getLaunchIntentForPackage(context.packageName),
        PendingIntent.FLAG_IMMUTABLE)

    @JvmStatic
    fun start() = Tunnel.start(app)
}
