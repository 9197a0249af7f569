/*
 * Runs the home screen. It binds to the VPN service, copies the service's state into
 * ServerManager.serviceStateLiveData and shows its traffic rates, and turns ServerManager's
 * connection state into power-button states, result pages and ad loads. onCreate wires the views,
 * the LiveData observers and the service binding. onStart begins 500 ms bandwidth reports and the
 * countdown, then either blocks listed regions or tries the pv08 ad. onStop undoes the reports and
 * the countdown, and onDestroy unbinds. ServerManager's LiveData is the state shared with the rest
 * of the app, so the screen reacts to changes made elsewhere as well as to its own clicks.
 */
package com.melvalia.ss.vpn.feature.home

import adconfig.AdConfigRegistry
import adconfig.InterstitialConfig
import adconfig.NativeAdConfig
import ad.core.AdSdk
import ad.core.ServiceEvent
import ad.core.Ad
import ad.core.NativeAd
import nativead.NativeAdOptions
import analytics.Analytics
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.telephony.TelephonyManager
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.melvalia.ss.vpn.ad.AdHelper
import com.melvalia.ss.vpn.ad.LoadThenShowAdCoroutine
import com.melvalia.ss.vpn.feature.AddTimeModel
import com.melvalia.ss.vpn.feature.AddTimeState
import com.melvalia.ss.vpn.feature.AddTimeUiHelper
import com.melvalia.ss.vpn.feature.ServerManager
import com.melvalia.ss.vpn.util.AppProcessMonitor
import config.RemoteConfig
import connection.ConnectionStateHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.AppLog.AppLogger
import app.valtatra.MultiStateObserver
import result.HomeActions
import pages.PageNavigator
import state.ServiceState
import tools.VpnPermissionRequester
import prefs.KvStore
import logging.AppLog
import tools.NodeSelector
import tools.ActivityPermissionRequester
import tools.clicks
import tools.throttleFirst
import app.home.coroutines.ConStateJobCoroutine
import app.home.coroutines.ConnectedStateHandler
import app.home.coroutines.DisconnectingTextMapper
import app.home.coroutines.ExitAppClickListener
import app.home.coroutines.requestNotificationPermission
import app.home.coroutines.ServerClickListener
import app.home.coroutines.LoadingDialogCoroutine
import app.home.coroutines.toggleVpn
import app.home.coroutines.ToolbarMenuListener
import vpn.phusa.freetools.app.R
import vpn.phusa.freetools.app.databinding.ActivityMainBinding
import vpnservice.ServiceBinder
import vpnservice.TrafficStats
import vpnservice.VpnServiceBinder
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Serves as the VpnServiceBinder callback, so service events arrive here and are written into
 * ServerManager. As HomeActions it handles the settings and node-choice actions.
 */
class MainActivity : BaseActivity(), VpnServiceBinder.Callback, HomeActions {

    /**
     * Exposed as a field so outside code can reach it. It is hidden whenever the state becomes
     * Idle or Stopped.
     */
    @JvmField var countdownText: TextView? = null
    /**
     * Holds the powerButton view cast to ConnectionStateHandler. The state observer drives its
     * connection state, and onStart/onStop call start and stop on it.
     */
    @JvmField var powerButton: ConnectionStateHandler? = null
    private var clickToMoreNodesView: View? = null
    private var txRateText: TextView? = null
    private var rxRateText: TextView? = null
    private var nodeCountryText: TextView? = null
    private var nodeCountryIcon: ImageView? = null
    private var adContainer: FrameLayout? = null

    /**
     * Assigned at the start of onCreate, before AddTimeUiHelper is built with it. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var addTimeModel: AddTimeModel
    /**
     * Stays null when the layout has no btnAreaLayer container.
     */
    @JvmField var addTimeHelper: AddTimeUiHelper? = null

    private val nodeSelector = NodeSelector(this)

    val permissionRequester = ActivityPermissionRequester(this)
    /**
     * Attached to remainingTimeLiveData only while the state is Running and the activity is
     * started. It is removed on Idle, on Stopped and in onStop.
     */
    @JvmField val countdownObserver = MultiStateObserver(1, this)
    val vpnPermissionRequester = VpnPermissionRequester(this)

    var disconnectAdShowing = false

    /**
     * Bound in onCreate, rebound after binder death and unbound in onDestroy. The same instance
     * carries the bandwidth listener and its interval.
     */
    private val vpnServiceBinder = VpnServiceBinder()

    companion object {
        const val defaultFlag = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 页面打点
        Analytics.log("p_home")

        setContentView(ActivityMainBinding.inflate(layoutInflater).root)

        addTimeModel = AddTimeModel(
            this,
            lifecycle,
            1
        )

        // With fragments on the back stack, the callback hands the press to the default handling.
        // With an empty stack it sends the task to the background instead of finishing, so the
        // activity and its service binding survive.
        onBackPressedDispatcher.addCallback(this@MainActivity) {
            if (supportFragmentManager.backStackEntryCount > 0) {
                isEnabled = false // 禁用自己以便调用默认的返回逻辑

                // 检查当前是否在成功页（在返回前检查）
                val isInSuccessPage = supportFragmentManager.backStackEntryCount > 0 &&
                        supportFragmentManager.getBackStackEntryAt(
                            supportFragmentManager.backStackEntryCount - 1
                        ).name == "success_result_page"

                // Runs only because this callback was just disabled. The dispatcher therefore
                // falls through to the default handling, which pops the stack; while still enabled
                // it would call this callback again.
                onBackPressedDispatcher.onBackPressed() // 执行默认返回操作

                // 处理成功页返回逻辑
                if (isInSuccessPage) {
                    // Rechecked after the pop, because the new top entry may also be a success
                    // page. The add-time prompt appears only once the user has really left every
                    // success page.
                    val isSpStillInSuccessPage =
                        supportFragmentManager.backStackEntryCount > 0 &&
                                supportFragmentManager.getBackStackEntryAt(
                                    supportFragmentManager.backStackEntryCount - 1
                                ).name == "success_result_page"

                    if (!isSpStillInSuccessPage) {
                        val isAddTimeEnabled =
                            ServerManager.stateLiveData.value is AddTimeState.Running
                        if (isAddTimeEnabled) {
                            val promptThreshold = TimeUnit.MINUTES.toMillis(10L) // 10分钟
                            val remainingTime = ServerManager.remainingTimeLiveData.value ?: 0L
                            // Allows a window from 1 ms up to, but not including, 10 minutes.
                            // Example: 300000 ms left is below 600000, so the prompt runs. A null
                            // value becomes 0, and 600000 or more skips the prompt.
                            if (remainingTime >= 1L && remainingTime < promptThreshold) {
                                lifecycleScope.launch(Dispatchers.Main) {
                                    showAddTimePromptAfterDelay()
                                }
                            }
                        }
                    }
                }

                isEnabled = true // 重新启用回调
            } else {
                // Passing true moves the task back even when this is not the root activity.
                moveTaskToBack(true)
            }
        }

        // 初始化工具栏
        toolbar?.inflateMenu(R.menu.menu_main)
        toolbar?.setOnMenuItemClickListener(ToolbarMenuListener(this))

        // 初始化视图
        txRateText = findViewById(R.id.txRateTv)
        rxRateText = findViewById(R.id.rxRateTv)
        countdownText = findViewById(R.id.countdownTv)

        // 初始化AddTimeUiHelper
        findViewById<ViewGroup?>(R.id.btnAreaLayer)?.let { container ->
            AddTimeUiHelper(
                this,
                this,
                addTimeModel,
                container,
            ).also {
                it.onFreeClick = ConnectedTimeClickLogger
                it.onViaAdClick = ConnectedTimeAdClickLogger
                addTimeHelper = it
            }
        }

        // 电源按钮点击节流 1 秒
        powerButton = findViewById<View>(R.id.powerButton)!!.apply {
            // Uses throttleFirst(1000L) to drop rapid repeat clicks. The flow is collected in
            // lifecycleScope, so it stops with the activity.
            clicks().throttleFirst(1000L).onEach {
                // Ignores presses while the state is Disabled, the disconnecting phase. Any other
                // state starts toggleVpn in a new coroutine.
                if (ServerManager.stateLiveData.value != AddTimeState.Disabled.INSTANCE) {
                    lifecycleScope.launch {
                        toggleVpn(this@MainActivity)
                    }
                }
            }.launchIn(lifecycleScope)
        } as ConnectionStateHandler
        clickToMoreNodesView = findViewById<View?>(R.id.clickToMoreNodesView)?.apply { setOnClickListener(ServerClickListener(this@MainActivity)) }
        adContainer = findViewById(R.id.adContainer)
        nodeCountryText = findViewById<TextView>(R.id.nodeCountryTv)?.apply { setText(R.string.main_click_to_more_server) }

        nodeCountryIcon = findViewById<ImageView>(R.id.nodeCountryIv)?.apply { visibility = View.GONE }

        // Shows the icon only for a valid node with a non-null icon, and sets the text from its
        // name. A null or invalid node, or a null name, falls back to the prompt text and hides
        // the icon, even if an icon was just shown.
        ServerManager.currentNodeLiveData.observe(this@MainActivity) { node ->
            var nodeIsAvailable = false
            if (node?.isValid() == true) {
                node.icon?.apply {
                    nodeCountryIcon!!.visibility = View.VISIBLE
                    nodeCountryIcon!!.setImageResource(resId)
                } ?: run { nodeCountryIcon!!.visibility = View.GONE }
                node.name?.apply {
                    nodeCountryText!!.text = this
                    nodeIsAvailable = true
                }
            }
            if (!nodeIsAvailable) {
                nodeCountryIcon!!.visibility = View.GONE
                nodeCountryText!!.setText(R.string.main_click_to_more_server)
            }
        }

        // Acts as the central reaction to connection state. The power button, countdown, result
        // pages, native ad and interstitial preload all hang off this observer.
        ServerManager.stateLiveData.observe(this) { state: AddTimeState ->
            AppLogger.tag("ConState")
            AppLogger.debug("change to ${state.javaClass}")

            // 外部点击只在Ready时禁用，其它情况都允许打开节点选择界面
            clickToMoreNodesView?.isClickable = state !is AddTimeState.Ready

            when (state) {
                is AddTimeState.Idle, is AddTimeState.Stopped -> {
                    countdownText?.visibility = View.GONE // 隐藏倒计时

                    // 停止倒计时监听
                    ServerManager.remainingTimeLiveData.removeObserver(countdownObserver)

                    // 更新UI状态
                    powerButton?.setState(ConnectionStateHandler.ConnectionState.DISCONNECTED, null)
                    updateSpeed(0, 0)

                    // Paused and Failed each reload the native ad and map to DISCONNECT. A Stopped
                    // state with limited set maps to FAILURE. Idle and any other Stopped state
                    // return without showing a page.
                    val resultFlag = when (state) {
                        is AddTimeState.Stopped.Paused -> {
                            loadNativeAd()
                            PageNavigator.FragmentResult.DISCONNECT
                        }

                        is AddTimeState.Stopped.Failed -> {
                            loadNativeAd()
                            PageNavigator.FragmentResult.DISCONNECT
                        }

                        else -> {
                            if (state is AddTimeState.Stopped && state.limited) {
                                PageNavigator.FragmentResult.FAILURE
                            } else {
                                return@observe
                            }
                        }
                    }

                    // 状态已保存时等页面恢复后再显示结果页
                    val fragmentManager = supportFragmentManager
                    AppLogger.tag("ResultPH")
                    AppLogger.debug("showResultPageS: ${resultFlag.label}, ${fragmentManager.isStateSaved}")
                    // Fragment transactions after the state is saved can throw
                    // IllegalStateException. In that case the page is deferred with
                    // launchWhenResumed until the activity resumes.
                    if (!fragmentManager.isStateSaved) {
                        PageNavigator.show(resultFlag, fragmentManager, R.id.containerLayoutInHome, null)
                    } else {
                        lifecycleScope.launchWhenResumed {
                            PageNavigator.show(resultFlag, fragmentManager, R.id.containerLayoutInHome, null)
                        }
                    }
                }

                is AddTimeState.Ready -> {
                    // 标记连接中
                    Analytics.log("p_connecting")

                    // 更新UI状态
                    powerButton?.setState(ConnectionStateHandler.ConnectionState.LOADING, null)
                }

                is AddTimeState.Disabled -> {
                    // 更新UI状态
                    powerButton?.setState(ConnectionStateHandler.ConnectionState.LOADING, DisconnectingTextMapper(this@MainActivity))
                }

                is AddTimeState.Running -> {
                    // 标记连接成功
                    Analytics.log("p_conneted")

                    loadNativeAd()
                    // Only a new connection preloads the interstitial and runs the connection job.
                    // Re-entering Running for an existing connection just marks the button
                    // CONNECTED.
                    if (state.isNewConnection) {
                        // 预加载插屏广告
                        val adTag = "pv04"
                        AppLog.log("ad-w", "$adTag preload interstitial ad")
                        val interstitialConfig = AdConfigRegistry.get(InterstitialConfig::class.java, adTag)
                        if (interstitialConfig.isEnabled()) {
                            // When ads are clicked too often, the preload is skipped entirely; it
                            // is not just postponed.
                            if (AdHelper.isClickTooFrequent(AdHelper.INSTANCE)) {
                                AppLog.log("ad-w", "$adTag preload interstitial ad but exceeded max clicks.")
                            } else {
                                // Preloads each of the tag's ad unit ids that has no cached ad, so
                                // repeated connections do not request an id that is already
                                // cached.
                                for (adUnitId in AdHelper.getAdUnitIds(AdHelper.INSTANCE, adTag, interstitialConfig)) {
                                    if (!AdSdk.interstitialLoader.hasCache(adUnitId)) {
                                        AdSdk.interstitialLoader.preload(this@MainActivity, adUnitId)
                                    }
                                }
                            }
                        }

                        lifecycleScope.launch(Dispatchers.Main) {
                            // Runs the connection job inside the launched coroutine's scope.
                            // invokeOnCompletion runs ConnectedStateHandler however the job ends,
                            // whether normally, cancelled or failed.
                            ConStateJobCoroutine(this@MainActivity)(this)
                        }.invokeOnCompletion(ConnectedStateHandler(this@MainActivity))
                    } else {
                        powerButton?.setState(ConnectionStateHandler.ConnectionState.CONNECTED, null)
                    }
                }
            }
        }

        // From here on, service callbacks such as onServiceConnected and stateChanged arrive on
        // this activity.
        vpnServiceBinder.bind(this, this)

        // 切换到推荐节点
        if (RemoteConfig.getBoolean("allow_show_recommend_node_on_main", true)) {
            ServerManager.selectedNodeLiveData.value?.apply {
                // Switches only to a valid selected node. A null selection or a node whose
                // isValid() returns false leaves the current node unchanged.
                if (isValid()) { ServerManager.switchNode(this) }
            }
        }

        loadNativeAd()

        /**
         * 请求通知权限
         */
        val countOfRequestingNotificationPermission =
            KvStore.kv.getInt("sp_count_of_requesting_notification_permission", 0)
        if (countOfRequestingNotificationPermission > 0) {
            // 请求过就别再请求了
            AppLogger.tag("notification_p")
            AppLogger.debug("have requested notification permission.")
        } else {
            // Android 13 and later need the runtime POST_NOTIFICATIONS permission. Earlier
            // versions can only check whether notifications are enabled.
            val notificationPermissionAbsent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // 检查通知权限（安卓13版本以上）
                ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
            } else {
                // 13版本以前检查通知是否开启
                !NotificationManagerCompat.from(this).areNotificationsEnabled()
            }

            if (notificationPermissionAbsent) {
                AppLogger.tag("notification_p")
                AppLogger.debug("no notification permission, request it.")

                // 记录数据
                KvStore.kv.putInt(
                    "sp_count_of_requesting_notification_permission",
                    countOfRequestingNotificationPermission + 1
                )

                // 请求权限
                lifecycleScope.launch(Dispatchers.Main) {
                    requestNotificationPermission(this@MainActivity)
                }

            } else {
                AppLogger.tag("notification_p")
                AppLogger.debug("not need to request notification permission.")
            }
        }
    }

    override fun onStart() {
        super.onStart()

        try {
            // Asks for traffic reports every 500 ms. If the service is not yet connected, the safe
            // call does nothing, and a RemoteException is ignored.
            vpnServiceBinder.service?.startListeningForBandwidth(vpnServiceBinder.listener, 500L)
        } catch (e: RemoteException) {
        }
        vpnServiceBinder.interval = 500L

        powerButton?.start()
        // Resumes the countdown only when already Running. In other states no countdown observer
        // is attached here.
        when (ServerManager.stateLiveData.value) {
            is AddTimeState.Running -> {
                ServerManager.remainingTimeLiveData.observe(this, countdownObserver)
            }

            else -> {
                // do nothing
            }
        }

        // 获取用户所在的国家/地区代码
        val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        val simCountryIso = try {
            // An empty SIM country code becomes null, so the device locale's country is used
            // instead.
            telephonyManager.simCountryIso.let { iso -> if (iso.isNotEmpty()) iso else null }
        } catch (e: Exception) {
            null
        }
        val countryCode = simCountryIso ?: Locale.getDefault().country

        // 黑名单国家或地区
        val blackedRegion = RemoteConfig.getString("black_list_region", "IR,RU,CN").split(",").firstOrNull { it.equals(countryCode, ignoreCase = true) }

        // A listed region gets a non-cancelable dialog, so its positive button is the only way
        // out. In that case the pv08 ad is not attempted.
        if (blackedRegion != null) {
            // show no support info
            val dialog = AlertDialog.Builder(this)
                .setView(R.layout.dialog_no_support_region)
                .setCancelable(false)
                .create()
            // A ColorDrawable with the default color 0 is transparent, so only the custom layout's
            // own background shows.
            dialog.window?.setBackgroundDrawable(ColorDrawable())
            dialog.show()
            // Views are looked up after show(), once the dialog has installed its layout.
            // Locale("", code) turns the code into an English country name for the message.
            dialog.findViewById<TextView?>(R.id.contentTv)?.text = getString(R.string.no_support_country_or_region, Locale("", blackedRegion).getDisplayCountry(Locale.ENGLISH))
            dialog.findViewById<TextView?>(R.id.positiveBtn)?.setOnClickListener(ExitAppClickListener(dialog, this))
        } else if (
            supportFragmentManager.backStackEntryCount == 0 &&
            !(AppProcessMonitor.isResumed or AppProcessMonitor.isStarted)
        ) {
            // Runs only when no fragment is on the back stack and AppProcessMonitor reports
            // neither isResumed nor isStarted. Pv08ShownLogger is passed along with
            // LoadingDialogCoroutine.
            lifecycleScope.launch {
                with(
                    LoadThenShowAdCoroutine(3000L, this@MainActivity, "pv08", "", { adActivity: Activity, _: Boolean ->
                        LoadingDialogCoroutine(adActivity)()
                    }, Pv08ShownLogger)
                ) { this@launch.run() }
            }
        }
    }

    override fun onStop() {
        try {
            // Traffic reports stop and the interval is reset before super.onStop, mirroring
            // the 500 ms start in onStart.
            vpnServiceBinder.service?.stopListeningForBandwidth(vpnServiceBinder.listener)
        } catch (e: RemoteException) {
        }
        // A zero interval marks reports as off until onStart sets 500 again.
        vpnServiceBinder.interval = 0L

        super.onStop()

        powerButton?.stop()
        // The countdown observer is removed here and re-added by onStart only if the state is
        // still Running.
        ServerManager.remainingTimeLiveData.removeObserver(countdownObserver)
    }

    override fun onServiceDisconnected() {
        // A lost connection is shown as Idle until the service reconnects and reports again.
        ServerManager.serviceStateLiveData.value = ServiceState.Idle
    }

    override fun stateChanged(state: ServiceState, profileName: String?) {
        ServerManager.serviceStateLiveData.value = state
    }

    /**
     * Unbinding first drops the dead connection, so the fresh bind gets a new one.
     */
    override fun onBinderDied() {
        vpnServiceBinder.unbind(this)
        vpnServiceBinder.bind(this, this)
    }

    override fun onServiceConnected(service: ServiceBinder) {
        val state = try {
            // Maps the service's integer state to a ServiceState by ordinal. A RemoteException
            // falls back to Idle.
            ServiceState.values()[service.getState()]
        } catch (e: RemoteException) {
            ServiceState.Idle
        }
        ServerManager.serviceStateLiveData.value = state
    }

    override fun onTrafficPersisted() {
        /* do nothing. */
    }

    override fun trafficUpdated(stats: TrafficStats) {
        updateSpeed(stats.txRate, stats.rxRate)
    }

    /**
     * Formats both rates with formatFileSize into the speed string. updateSpeed(0, 0) is how
     * disconnected states show zero.
     */
    fun updateSpeed(txRate: Long, rxRate: Long) {
        txRateText?.text = getString(R.string.speed, Formatter.formatFileSize(this, txRate))
        rxRateText?.text = getString(R.string.speed, Formatter.formatFileSize(this, rxRate))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unbinds after super.onDestroy, which ends the binding made in onCreate.
        vpnServiceBinder.unbind(this)
    }

    override fun onSettingsClick(view: View) {
        Analytics.log("click_setting")
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    override fun onChooseNode() {
        chooseNode()
    }

    /**
     * The selector suspends until a choice is made. A null result or an invalid node changes
     * nothing. The state is read before the switch, and the timer is cancelled only when that
     * earlier state was Running or Ready.
     */
    fun chooseNode() {
        lifecycleScope.launch {
            nodeSelector.select(null)?.let {
                if (it.isValid()) {
                    val state = ServerManager.stateLiveData.value
                    // 无论状态如何，都切换节点
                    ServerManager.switchNode(it)
                    when (state) {
                        is AddTimeState.Running,
                        is AddTimeState.Ready -> {
                            ServerManager.cancelTimer()
                        }

                        else -> {
                            // do nothing
                        }
                    }
                }
            }
        }
    }

    /**
     * Called on create, on Running and on Paused/Failed. Each load swaps in the newest native ad.
     * The checks before and after view creation mean no view is added to a finishing or destroyed
     * activity. A null view leaves the previous ad in place.
     */
    fun loadNativeAd() {
        val adConfig = AdConfigRegistry.get(NativeAdConfig::class.java, "native01")
        AdHelper.AdRequester.load(
            this,
            "native01",
            adConfig,
            object : ServiceEvent.Listener() {
                // 在成功回调中添加广告视图
                override fun onAdLoaded(ad: Ad) {
                    val nativeAd = ad as NativeAd
                    if (!adConfig.canShow()) return
                    if (isFinishing || isDestroyed) return

                    val adView = nativeAd.createView(this@MainActivity, NativeAdOptions(adConfig.mediaAspectRatio()), NavHomeTracker()) ?: return
                    if (isFinishing || isDestroyed) return
                    adContainer?.removeAllViews()
                    adContainer?.addView(adView)
                }
            }
        )
    }

    /**
     * Singletons that implement the function types expected by AddTimeUiHelper and the ad loader,
     * so no lambda is allocated per use. Here withAd picks the event name.
     */
    private object ConnectedTimeClickLogger : (Boolean) -> Unit {
        override fun invoke(withAd: Boolean) {
            Analytics.log(if (withAd) "click_connected_time1ad" else "click_connected_time1")
        }
    }

    private object ConnectedTimeAdClickLogger : () -> Unit {
        override fun invoke() {
            Analytics.log("click_connected_time2ad")
        }
    }

    /**
     * Passed to LoadThenShowAdCoroutine as its last argument, where it logs the pv08 event.
     */
    private object Pv08ShownLogger : () -> Unit {
        override fun invoke() {
            Analytics.log("pv08")
        }
    }
}
