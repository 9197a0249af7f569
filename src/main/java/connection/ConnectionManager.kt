/*
 * Times a TCP connect to a node's server. test launches a coroutine in the caller's scope and sets
 * stateLiveData to Testing. It takes the first profile parsed from the URL and connects to its
 * host and port on the IO dispatcher. It then sets Success with the elapsed milliseconds, or
 * Failure. The launched job is also stored in job.
 */
package connection

import androidx.lifecycle.MutableLiveData
import com.github.shadowsocks.database.Profile
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Tests a node: whether its server accepts a connection, and how fast. */
class ConnectionManager {
    sealed class ConnectionState {
        object Idle : ConnectionState()
        object Connecting : ConnectionState()
        object Testing : ConnectionState()
        class Success(val delayMillis: Long) : ConnectionState()
        object Failure : ConnectionState()
    }

    @JvmField
    val stateLiveData = MutableLiveData<ConnectionState>(ConnectionState.Idle)

    var job: Job? = null

    /** Testing, then Success with the connect time to the URL's server, or Failure. */
    fun test(scope: CoroutineScope, url: String?): Job = scope.launch {
        stateLiveData.value = ConnectionState.Testing
        val profile = Profile.findAllUrls(url, null).firstOrNull()
        stateLiveData.value = withContext(Dispatchers.IO) {
            try {
                val start = System.currentTimeMillis()
                // If no profile parses from the URL, profile!! throws and the catch turns that
                // into Failure, as it does for a connect that fails or passes 3000 ms.
                Socket().use { it.connect(InetSocketAddress(profile!!.host, profile.remotePort), 3000) }
                ConnectionState.Success(System.currentTimeMillis() - start)
            } catch (e: Exception) {
                ConnectionState.Failure
            }
        }
    }.also { job = it }
}
