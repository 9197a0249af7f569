package app.home.coroutines

import android.Manifest
import com.melvalia.ss.vpn.feature.home.MainActivity

/**
 * Asks for POST_NOTIFICATIONS through statusListener; the outcome is not returned here.
 */
suspend fun requestNotificationPermission(activity: MainActivity) {
    activity.statusListener.request(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
}
