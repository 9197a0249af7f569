/*
 * Shows the "pv06" ad, waits for it to finish, then replaces the home container with an
 * IpInfoFragment added to the back stack. The fragment gets the current node only when that node
 * is usable and the service state is AddTimeState.Running. Otherwise the fragment gets no
 * arguments at all.
 */
package app.home.coroutines

import analytics.Analytics
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.melvalia.ss.vpn.ad.AdHelper
import com.melvalia.ss.vpn.feature.AddTimeState
import com.melvalia.ss.vpn.feature.ServerManager
import com.melvalia.ss.vpn.feature.home.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import vpn.phusa.freetools.app.R

class NodeInfoPageCoroutine(private val activity: MainActivity) {
    class NodeInfoAdCoroutine(private val activity: MainActivity) {
        object NodeInfoAdCallback : () -> Unit {
            override fun invoke() {
                Analytics.logEvent("pv06")
            }
        }

        suspend operator fun invoke() {
            // Suspends until showAdUntilDismissing resumes the continuation, and the callback only
            // logs the event, with no shared state.
            suspendCoroutineUninterceptedOrReturn<Unit> { AdHelper.Loader.showAdUntilDismissing(
                activity,
                "pv06",
                3000L,
                NodeInfoAdCallback, it
            ) }
        }
    }

    suspend operator fun invoke(scope: CoroutineScope) {
        // The join ensures the fragment transaction starts only after the ad step is done.
        scope.launch {
            NodeInfoAdCoroutine(activity).invoke()
        }.join()
        activity.supportFragmentManager.commit {
            var node = ServerManager.currentNodeLiveData.value
            if (node != null && node.isUsable() && ServerManager.serviceEventLiveData.value is AddTimeState.Running) {
                // If service is connected, show server info of current node
            } else {
                // Otherwise, the page gets no node
                node = null
            }
            // Creating the fragment through the fragment factory means a custom factory set on the
            // manager is used.
            val fragment = activity.supportFragmentManager.fragmentFactory.instantiate(
                FragmentManager::class.java.classLoader!!,
                IpInfoFragment::class.java.name
            )
            if (node != null) {
                fragment.arguments = Bundle().apply {
                    putParcelable("param_node", node)
                }
            }
            replace(R.id.containerLayoutInHome, fragment)
            setReorderingAllowed(true)
            // Back navigation pops this whole transaction and returns the container to its
            // previous content.
            addToBackStack("ip_info_page")
        }
    }
}
