/*
 * Shows where a server node sits on a map page loaded into a WebView, next to its details in a
 * node info view, and puts a native ad in its own container. The node comes from the "param_node"
 * argument. When that argument is absent, the fragment asks for the location permissions, then
 * fetches the device location on the IO dispatcher and turns it into a ServerNode. The client
 * doing that fetch is kept in locator so that onDetach can cancel it. onCreateView must set
 * binding before onViewCreated runs, because showNodeInfo and the ad callback both read it. On a
 * back press, the "pv07" ad runs first and the back press is then sent again.
 */
package app.home.coroutines

import adconfig.AdConfigRegistry
import adconfig.NativeAdConfig
import ad.core.Ad
import ad.core.NativeAd
import ad.core.ServiceEvent
import analytics.Analytics
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import base.BaseFragment
import bridge.JsBridgeProvider
import com.melvalia.ss.vpn.ad.AdHelper
import com.melvalia.ss.vpn.ad.AdHelper.AdRequester
import com.melvalia.ss.vpn.feature.AddTimeState
import com.melvalia.ss.vpn.feature.ServerManager
import com.melvalia.ss.vpn.util.WebViewDelegate
import com.melvalia.ss.vpn.widget.PHNodeInfoViewSmall
import com.ss.vpn.xview.widget.EToolbar
import tools.ActivityPermissionRequester
import logging.AppLog
import databinding.FragmentIpInfoBinding
import geo.Coordinates
import app.consent.LocationClient
import model.ServerNode
import nativead.NativeAdOptions
import vpn.phusa.freetools.app.R
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class IpInfoFragment : BaseFragment {
    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentIpInfoBinding
    /**
     * Used only in onViewCreated, to ask for the coarse and fine location permissions when no node
     * argument is given.
     */
    private val permissionRequester = ActivityPermissionRequester(this)
    /**
     * Set by fetchLocation before the lookup starts; stays null when a node argument is shown, in
     * which case onDetach does nothing.
     */
    @JvmField
    var locator: LocationClient? = null

    companion object {
        /**
         * Layout id 0 is passed to BaseFragment; onCreateView inflates R.layout.activity_ip_info
         * itself.
         */
        const val NO_LAYOUT = 0

        /**
         * Clears mapContainer first, so calling this again replaces the old WebView instead of
         * stacking a second one.
         */
        private fun showNodeInfo(self: IpInfoFragment, context: Context, node: ServerNode) {
            self.binding.mapContainer.removeAllViews()

            val provider = WebView(context).let { webView ->
                webView.setBackgroundColor(Color.WHITE)
                webView.setOnTouchListener(WebViewTouchListener(webView))
                self.binding.mapContainer.addView(
                    webView,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                )
                // The page reaches InjectedClass under the name "android"; a null latitude or
                // longitude reaches it as an empty string.
                WebViewDelegate(
                    self,
                    webView,
                    JsBridgeProvider(1, Pair("android", InjectedClass(node.latitude.orEmpty(), node.longitude.orEmpty())))
                )
            }
            // Loaded only after the delegate and its bridge are built around the WebView.
            provider.webView.loadUrl("file:///android_asset/map.html")

            // The snippet text is empty in three cases: the icon is null, its labelRes is not
            // positive, or getString throws. The last argument says whether the service event is
            // currently AddTimeState.Running.
            self.binding.nodeInfoView.setNodeInfo(
                node.icon?.toDrawable(context),
                node.icon?.run { if (labelRes > 0) labelRes else null }
                    ?.let {
                        try {
                            context.getString(it)
                        } catch (e: Exception) {
                            null
                        }
                    }
                    .orEmpty(),
                node.ip, node.latitude, node.longitude, node.isp,
                ServerManager.serviceEventLiveData.value is AddTimeState.Running,
            )
        }

        /**
         * Any exception from the lookup becomes null, and so does a null location. For example,
         * latitude 48.85 and longitude 2.35 become Coordinates("2.35", "48.85"), with longitude
         * passed first.
         */
        @JvmStatic
        suspend fun fetchLocation(
            context: Context,
            self: IpInfoFragment,
        ): ServerNode? {
            return try {
                withContext(Dispatchers.IO) {
                    // The client is stored before getLocation runs, so onDetach can reach its
                    // future and listener while the lookup is still in progress.
                    LocationClient(context).also { self.locator = it }.getLocation()
                }
            } catch (err: Exception) {
                null
            }?.let { location ->
                ServerNode.Companion.fromCoordinates(
                    Coordinates(location.longitude.toString(), location.latitude.toString())
                )
            }
        }
    }

    constructor() : super(NO_LAYOUT)

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Analytics.logEvent("p_location")

        /* 导航返回 */
        // Tied to this fragment's lifecycle, so the callback is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            Analytics.logEvent("click_location_return")
            // Disabled first, so that the onBackPressed call at the end skips this callback and
            // falls through to the next handler instead of coming back here.
            isEnabled = false
            lifecycleScope.launch {
                activity
                    .takeIf {
                        // If the activity is finishing or destroyed, or the fragment is detached,
                        // the ad is skipped and the back press goes ahead at once.
                        it != null && !it.isFinishing and !it.isDestroyed and !this@IpInfoFragment.isDetached
                    }
                    ?.let {
                        // The continuation goes to showAdUntilDismissing for "pv07" with 3000L. If
                        // that call returns COROUTINE_SUSPENDED, the coroutine waits until the
                        // continuation is resumed; any other return value lets it continue at
                        // once.
                        suspendCoroutineUninterceptedOrReturn<Any?> { c -> AdHelper.Loader.showAdUntilDismissing(
                            it, "pv07", 3000L,
                            { Analytics.logEvent("pv07") }, c,
                        ) }
                    }
                // Sends the back press again now that this callback is disabled.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding is built by hand. Each required child is looked up in turn, and missingId
        // holds the id currently being checked.
        val view = LayoutInflater.from(context).inflate(
            /* resource = */ R.layout.activity_ip_info,
            /* root = */ null,
            /* attachToRoot = */ false,
        )
        var missingId = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<FrameLayout>(view, missingId)
        if (adContainer != null) {
            missingId = R.id.mapContainer
            val mapContainer = ViewBindings.findChildViewById<FrameLayout>(view, missingId)
            if (mapContainer != null) {
                missingId = R.id.nodeInfoView
                val nodeInfoView = ViewBindings.findChildViewById<PHNodeInfoViewSmall>(view, missingId)
                if (nodeInfoView != null) {
                    // The layout's root must be a LinearLayout, or this cast throws.
                    val root = view as LinearLayout
                    binding = FragmentIpInfoBinding(root, adContainer, mapContainer, nodeInfoView)
                    return root
                }
            }
        }
        // For example, if adContainer is found but mapContainer is not, missingId is still
        // R.id.mapContainer and the message names that resource.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    class InjectedClass(private val lat: String, private val lng: String) {
        private val locale = Locale.getDefault()

        @Suppress("unused")
        @JavascriptInterface
        fun getLang(): String {
            // The ISO language code, such as "en"; getCountry gives the region code, such as "US".
            return locale.language
        }

        @Suppress("unused")
        @JavascriptInterface
        fun getLat(): String {
            return lat
        }

        @Suppress("unused")
        @JavascriptInterface
        fun getLng(): String = lng

        @Suppress("unused")
        @JavascriptInterface
        fun getCountry(): String {
            return locale.country
        }
    }

    /**
     * Cancels the pending location future if it is not already cancelled, ignoring any exception
     * from cancel, then removes the location listener from the LocationManager.
     */
    override fun onDetach() {
        super.onDetach()

        locator?.let { loc ->
            loc.future?.takeIf { !it.isCancelled }?.let { future ->
                try {
                    // true lets the cancel interrupt the thread running the lookup.
                    future.cancel(true)
                } catch (_: Exception) { }
            }
            loc.listener?.let { listener ->
                loc.locationManager.removeUpdates(listener)
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        /* 标题栏 */
        (toolbar
            ?: this.view
                ?.findViewById<EToolbar>(toolbarId)
                ?.takeIf {
                    // This block always returns true; it only stores the found toolbar so that
                    // later calls use the cached field.
                    toolbar = it
                    true
                }
            )
            ?.setTitle(
                context?.getString(R.string.ip_location_activity_title),
            )

        // Setting a listener makes the root clickable, so taps on empty parts of it are handled
        // here.
        binding.root.setOnClickListener(NoOpClickListener())

        /* 服务节点信息视图 */
        requireContext()
            .also { context ->
                lifecycleScope.launch(Dispatchers.Main) {
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        arguments?.getParcelable("param_node", ServerNode::class.java)
                    else
                        @Suppress("DEPRECATION")
                        arguments?.getParcelable<ServerNode>("param_node")
                            )?.let { node ->
                        showNodeInfo(this@IpInfoFragment, context, node)
                    } ?: run {
                        /* 检查权限 */
                        permissionRequester.request(
                            arrayOf(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                            ),
                        )
                        /* 获取位置 */
                        if (
                            (
                                    ContextCompat
                                        .checkSelfPermission(
                                            context,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                        ) != PackageManager.PERMISSION_GRANTED
                                            ) &&
                            (
                                    ContextCompat
                                        .checkSelfPermission(
                                            context,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                        ) != PackageManager.PERMISSION_GRANTED
                                            )
                        ) {
                            // Reached only when neither fine nor coarse location is granted;
                            // either one on its own is enough to try the lookup.
                            Toast
                                .makeText(
                                    context,
                                    /* text = */ R.string.ip_location_no_permission_or_no_gps_tips,
                                    /* duration = */ Toast.LENGTH_LONG,
                                )
                                .show()
                        } else {
                            // The application context is passed so the LocationClient kept in
                            // locator does not hold the fragment's context.
                            val info = fetchLocation(context.applicationContext, this@IpInfoFragment)
                            // fetchLocation turns a cancellation into null, so this check stops a
                            // cancelled launch from showing a toast or touching binding.
                            if (!isActive) return@launch
                            // Null means the lookup failed or returned no location, so the failure
                            // toast is shown.
                            info?.let {
                                showNodeInfo(this@IpInfoFragment, context, it)
                            } ?: Toast
                                .makeText(
                                    context,
                                    /* text = */ R.string.ip_location_location_failed_tips,
                                    /* duration = */ Toast.LENGTH_LONG,
                                ).show()
                        }
                    }
                }
            }
            /* 广告视图 */
            .let { context ->
                AdConfigRegistry
                    .get(NativeAdConfig::class.java, "native05")
                    .let { adConfig ->
                        AdRequester.load(
                            context,
                            "native05",
                            adConfig,
                            object : ServiceEvent.Listener() {
                                // The loaded Ad is cast to NativeAd, so the "native05" placement
                                // must deliver native ads.
                                override fun onAdLoaded(it: Ad) {
                                    val nativeAd = it as NativeAd
                                    // canShow is checked only after loading, so a loaded ad is
                                    // dropped when the config forbids showing it.
                                    if (!adConfig.canShow()) {
                                        AppLog.log("map_page", "native05 can't show as cloud.")
                                        return
                                    }
                                    // The ad view is built and added only while the activity is
                                    // alive and the fragment is attached; if createView returns
                                    // null, nothing is added.
                                    activity
                                        .takeIf {
                                            it != null && !(it.isFinishing or it.isDestroyed or this@IpInfoFragment.isDetached)
                                        }
                                        ?.let { activity ->
                                            nativeAd
                                                .createView(
                                                    activity,
                                                    NativeAdOptions(adConfig.mediaAspectRatio()),
                                                    NavAnalyticsAction(),
                                                )
                                                ?.let { adView ->
                                                    binding.adContainer.addView(adView)
                                                }
                                        }
                                }
                            },
                        )
                    }
            }
    }
}
