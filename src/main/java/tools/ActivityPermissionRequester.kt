/*
 * Turns the multiple-permissions contract into a suspend call. request stores the coroutine's
 * continuation and launches the system dialog. The registered callback resumes it with each
 * permission's grant, then clears pending.
 */
package tools

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Requests runtime permissions; answers each permission's grant. */
class ActivityPermissionRequester(activity: ActivityResultCaller) {
    private var pending: CancellableContinuation<Map<String, Boolean>>? = null

    /**
     * Registration runs at construction, so this object must be built before the caller reaches
     * STARTED.
     */
    private val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        pending?.resume(it)
        pending = null
    }

    suspend fun request(permissions: Array<String>): Map<String, Boolean> = suspendCancellableCoroutine {
        pending = it
        launcher.launch(permissions)
    }
}
