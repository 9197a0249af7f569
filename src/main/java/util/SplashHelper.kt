package util

import app.ads.ViewClickHandler
import com.melvalia.ss.vpn.SplashActivity

/** The splash's start button: its job is the shared click handler's kind 0. */
class SplashHelper(private val activity: SplashActivity) {
    fun enterMainContent() = ViewClickHandler(0, activity).onClick(activity.startButton)
}
