/*
 * Shows the disconnect result page. onViewCreated fills the node info view from a ServerNode and
 * requests the "native04" native ad. When an ad loads, DisconnectAdCallback builds its view and
 * adds it to the ad container, but only if the config allows showing and the host activity is
 * still alive.
 */
package app.resultpage

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.melvalia.ss.vpn.ad.AdHelper.AdRequester
import com.ss.vpn.tsev.widget.NodeInfoView
import logging.AppLog
import app.home.coroutines.NoOpClickListener
import adconfig.NativeAdConfig
import adconfig.AdConfigRegistry
import ad.core.Ad
import ad.core.ServiceEvent
import ad.core.NativeAd
import nativead.NativeAdOptions
import analytics.Analytics
import base.BaseFragment
import vpn.phusa.freetools.app.R
import model.ServerNode

class DisconnectFragment : BaseFragment(R.layout.frg_result_page_disconnect) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.track("p_report")
        // Setting any click listener makes the root clickable, so touches on its blank area stop
        // here instead of reaching views behind the fragment.
        view.setOnClickListener(NoOpClickListener())

        // The node comes from the saved state first, then from the arguments.
        @Suppress("DEPRECATION")
        val nodeParams: ServerNode? = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savedInstanceState?.getParcelable("params_node", ServerNode::class.java)
        } else {
            savedInstanceState?.getParcelable<ServerNode>("params_node")
        }) ?: (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("params_node", ServerNode::class.java)
        } else {
            arguments?.getParcelable<ServerNode>("params_node")
        })
        // Without a node, the node info view is left unfilled.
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

        val nativeAdConfig = AdConfigRegistry.get(NativeAdConfig::class.java, "native04")
        // If no context is attached, no ad is requested.
        context?.let {
            AdRequester.load(
                it,
                "native04",
                nativeAdConfig,
                DisconnectAdCallback(nativeAdConfig, it, view)
            )
        }
    }

    companion object {
        /**
         * Because it lives in the companion, the callback keeps no reference to the fragment, only
         * the context and view passed in.
         */
        private class DisconnectAdCallback(
            private val adConfig: NativeAdConfig,
            private val context: Context,
            private val view: View
        ) : ServiceEvent.Listener() {
            override fun onAdLoaded(ad: Ad) {
                // A loaded ad that is not a NativeAd makes this cast throw.
                ad as NativeAd
                // Loaded ads are dropped unless the config lets them show.
                if (!adConfig.canShow()) {
                    AppLog.log("disconnect_frg", "native04 can't show as cloud.")
                    return
                }
                // The context must be an Activity; any other Context makes this cast throw.
                val activity = context as Activity
                if (!(activity.isFinishing or activity.isDestroyed)) {
                    val adView = ad.createView(
                        activity, NativeAdOptions(adConfig.mediaAspectRatio()),
                        DisconnectAdShowListener()
                    )
                    // The activity state is checked again after the view is built, so the view is
                    // added only while the activity is still live; if the container is missing,
                    // the view is dropped.
                    if (adView != null && !(activity.isFinishing or activity.isDestroyed)) {
                        view.findViewById<ViewGroup>(R.id.adContainer)?.addView(adView)
                    }
                }
            }
        }
    }
}
