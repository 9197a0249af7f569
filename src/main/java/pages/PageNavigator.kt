package pages

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.resultpage.DisconnectFragment
import app.resultpage.SuccessFragment
import com.melvalia.ss.vpn.feature.ServerManager

/** Puts a result page, with the current node under "params_node", over the home screen. */
object PageNavigator {
    /** [label] is the page's back-stack name. */
    enum class FragmentResult(val label: String) {
        SUCCESS("success_result_page"),
        DISCONNECT("disconnect_result_page"),
        FAILURE("failure_result_page"),
    }

    fun show(page: FragmentResult, fm: FragmentManager, containerId: Int, bundle: Bundle?) {
        val fragment = if (page == FragmentResult.SUCCESS) SuccessFragment() else DisconnectFragment()
        fragment.arguments = (bundle ?: Bundle()).apply {
            putParcelable("params_node", ServerManager.currentNodeLiveData.value)
        }
        fm.beginTransaction().replace(containerId, fragment).addToBackStack(page.label).commit()
    }
}
