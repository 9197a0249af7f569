/*
 * Shows the success result page. onViewCreated fills the node info view from a ServerNode, wires
 * the add-time buttons to AddTimeModel through AddTimeUiHelper, keeps a countdown text in step
 * with ServerManager's remaining time and requests the "native03" native ad. onAttach must run
 * first, because it creates the model that the view setup uses. It also installs a back-press
 * callback that shows the "pv04" ad before letting the press through. The node and the pre-ad flag
 * are written back in onSaveInstanceState, so a recreated fragment reads them from its saved
 * state.
 */
package app.resultpage

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.melvalia.ss.vpn.ad.AdHelper.AdRequester
import com.melvalia.ss.vpn.ad.AdHelper
import com.melvalia.ss.vpn.feature.AddTimeModel
import com.melvalia.ss.vpn.feature.AddTimeUiHelper
import com.melvalia.ss.vpn.feature.ServerManager
import com.ss.vpn.tsev.widget.NodeInfoView
import ad.core.Ad
import ad.core.ServiceEvent
import ad.core.NativeAd
import logging.AppLog
import kotlinx.coroutines.launch
import nativead.NativeAdOptions
import app.home.coroutines.NoOpClickListener
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import adconfig.NativeAdConfig
import adconfig.AdConfigRegistry
import analytics.Analytics
import base.BaseFragment
import vpn.phusa.freetools.app.R
import model.ServerNode

class SuccessFragment : BaseFragment(R.layout.frg_result_page_success) {
    /**
     * Kept in a field so onSaveInstanceState can write it back.
     */
    private var nodeParams: ServerNode? = null
    private var countdownText: TextView? = null
    /**
     * Read in onViewCreated and saved along with the node; when true, the add-time prompt dialog
     * is shown.
     */
    private var hasShownPreAd = false
    private lateinit var addTimeModel: AddTimeModel
    private var addTimeHelper: AddTimeUiHelper? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so the callback goes away with the
        // fragment.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            Analytics.track("click_successful_return")
            // Disabled before re-dispatching, so the back press sent below goes past this callback
            // instead of running it again.
            isEnabled = false
            lifecycleScope.launch {
                activity?.let { a ->
                    suspendCoroutineUninterceptedOrReturn<Any?> {
                        AdHelper.Loader.showAdUntilDismissing(a, "pv04", 3000L, { Analytics.track("pv04") }, it)
                    }
                }
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }

        addTimeModel = AddTimeModel(requireActivity(), lifecycle, 2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.track("p_successful")
        view.setOnClickListener(NoOpClickListener())
        // The node comes from the saved state first, then from the arguments.
        @Suppress("DEPRECATION")
        nodeParams = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savedInstanceState?.getParcelable("params_node", ServerNode::class.java)
        } else {
            savedInstanceState?.getParcelable<ServerNode>("params_node")
        }) ?: (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("params_node", ServerNode::class.java)
        } else {
            arguments?.getParcelable<ServerNode>("params_node")
        })
        // The flag comes from the saved state when there is one, otherwise from the arguments, and
        // is false when the chosen bundle lacks it or neither bundle exists.
        hasShownPreAd = (savedInstanceState ?: arguments)?.getBoolean("params_have_shown_pre_ad") ?: false
        nodeParams?.let { node ->
            view.findViewById<NodeInfoView>(R.id.nodeInfoView)?.setNodeInfo(
                node.icon?.toDrawable(view.context),
                node.icon?.labelRes?.takeIf { it > 0 }?.let {
                    try {
                        view.context.getString(it)
                    } catch (e: Exception) {
                        null
                    }
                } ?: "",
                node.ip,
                node.latitude,
                node.longitude,
                node.isp,
                false
            )
        }
        countdownText = view.findViewById(R.id.countdownTv)
        // Without the button area no helper is made, and the updateViews call below does nothing.
        view.findViewById<ViewGroup>(R.id.btnAreaLayer)?.let {
            addTimeHelper = AddTimeUiHelper(
                requireContext(),
                this,
                addTimeModel,
                it
            ).also {
                it.onFreeClick = {
                    AppLog.log("success_frg", "cooling_changed")
                }
                it.onViaAdClick = {
                    AppLog.log(
                        "success_frg",
                        "add_time_done, current_time: ${ServerManager.remainingTimeLiveData.value}"
                    )
                }
            }
        }
        addTimeHelper?.updateViews()
        // Tied to the view lifecycle, so updates stop with the view; the value is in milliseconds,
        // so 3725000 becomes 3725 seconds, shown as 1:02:05.
        ServerManager.remainingTimeLiveData.observe(viewLifecycleOwner, Observer<Long> { remainingTime ->
            countdownText?.text =
                getString(R.string.dialog_add_time_se_remain, DateUtils.formatElapsedTime(remainingTime / 1000))
        })
        if (hasShownPreAd) {
            // Inside this branch the argument is always false.
            addTimeModel.showPromptDialog4AddTime(hasShownPreAd.not())
        }

        val nativeAdConfig = AdConfigRegistry.get(NativeAdConfig::class.java, "native03")
        // A detached fragment has no context, so no request is made.
        context?.let {
            AdRequester.load(
                it,
                "native03",
                nativeAdConfig,
                SuccessAdCallback(nativeAdConfig, it, view)
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("params_node", nodeParams)
        outState.putBoolean("params_have_shown_pre_ad", hasShownPreAd)
    }

    companion object {
        /**
         * Follows the same flow as the disconnect page's callback: a non-native ad makes the cast
         * throw, the config must allow showing, the context must be an Activity, and the activity
         * is checked again after the view is built before it goes into the ad container.
         */
        private class SuccessAdCallback(
            private val adConfig: NativeAdConfig,
            private val context: Context,
            private val view: View
        ) : ServiceEvent.Listener() {
            override fun onAdLoaded(ad: Ad) {
                ad as NativeAd
                // Loaded ads are dropped unless the config lets them show.
                if (!adConfig.canShow()) {
                    AppLog.log("suc_frg", "native03 can't show as cloud.")
                    return
                }
                val activity = context as Activity
                if (!(activity.isFinishing or activity.isDestroyed)) {
                    val adView = ad.createView(
                        activity, NativeAdOptions(adConfig.mediaAspectRatio()),
                        SuccessAdShowListener()
                    )
                    if (adView != null && !(activity.isFinishing or activity.isDestroyed)) {
                        view.findViewById<ViewGroup>(R.id.adContainer)?.addView(adView)
                    }
                }
            }
        }
    }
}
