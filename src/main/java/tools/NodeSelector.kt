/*
 * Turns picking a node into a suspend call. select stores the continuation and starts
 * ServerListActivity. The result callback resumes it with the parcelled node when the result is
 * RESULT_OK, or with null otherwise, then clears pending.
 */
package tools

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.melvalia.ss.vpn.feature.serverlist.ServerListActivity
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import model.ServerNode
import kotlin.coroutines.resume

/** Opens the server list and answers the node picked there (extra [EXTRA_NODE]), or null. */
class NodeSelector(private val activity: ComponentActivity) {
    private var pending: CancellableContinuation<ServerNode?>? = null

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        @Suppress("DEPRECATION")
        val node = if (it.resultCode == Activity.RESULT_OK) it.data?.getParcelableExtra<ServerNode>(EXTRA_NODE) else null
        pending?.resume(node)
        pending = null
    }

    suspend fun select(input: Unit?): ServerNode? = suspendCancellableCoroutine {
        pending = it
        launcher.launch(Intent(activity, ServerListActivity::class.java))
    }

    companion object {
        /**
         * The same key ItemClickListener writes the picked node under and PageNavigator uses for
         * its page argument.
         */
        const val EXTRA_NODE = "params_node"
    }
}
