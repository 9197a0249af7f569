/*
 * Gets the user's VPN consent as a suspend call. request returns false at once when
 * VpnService.prepare yields no intent. Otherwise it parks the continuation in pending and launches
 * the intent, and the launcher's callback resumes it with true unless the result is RESULT_OK,
 * then clears it.
 */
package tools

import android.app.Activity
import android.net.VpnService
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Asks for the VPN permission where the system wants it; answers true when it is denied. */
class VpnPermissionRequester(private val activity: ComponentActivity) {
    private var pending: CancellableContinuation<Boolean>? = null

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        pending?.resume(it.resultCode != Activity.RESULT_OK)
        pending = null
    }

    suspend fun request(input: Unit?): Boolean {
        val intent = VpnService.prepare(activity) ?: return false
        return suspendCancellableCoroutine {
            pending = it
            launcher.launch(intent)
        }
    }
}
