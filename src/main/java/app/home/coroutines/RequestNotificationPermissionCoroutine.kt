package app.home.coroutines

import android.Manifest
import com.melvalia.ss.vpn.feature.home.MainActivity

/**
 * Asks for POST_NOTIFICATIONS through permissionRequester; the outcome is not returned here.
 */
suspend fun requestNotificationPermission(activity: MainActivity) {
    activity.permissionRequester.request(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
}
