package app.valtatra;

import com.melvalia.ss.vpn.feature.ServerManager;

/**
 * Posted to the main thread when the session countdown reaches zero: stops the tunnel. connectMode
 * is left as the connect set it (0), so the stop ends in the limited Stopped state.
 */
public final class TimeoutRunnable implements Runnable {
    @Override
    public final void run() {
        ServerManager.INSTANCE.stopVpn();
    }
}
