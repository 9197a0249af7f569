package listpage

import entity.ServerEntry
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Hands the fetched node list (null when the request fails) to the waiting coroutine. */
class ServerListCallback(private val continuation: CancellableContinuation<List<ServerEntry>?>) :
    (List<ServerEntry>?) -> Unit {
    override fun invoke(list: List<ServerEntry>?) {
        if (continuation.isActive) {
            continuation.resume(list)
        }
    }
}
