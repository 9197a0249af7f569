/*
 * Tracks the chosen and current VPN server, starts, switches and stops the tunnel service, and
 * turns service and tester states into one stream of AddTimeState events. Two sources,
 * serviceStateLiveData and connectionStateLiveData, feed the serviceEventLiveData mediator, and
 * the mapper objects set its value from each kind of state. ServiceEventHandler reacts to each
 * event: Running starts the daily quota countdown and counts the day's connections, while Idle or
 * Stopped clears the countdown and may post a stop notification. connectWithTester first waits for
 * any running service to stop, then finds or creates a Profile for the current node, stores its id
 * and starts or reloads the service.
 */
package com.melvalia.ss.vpn.feature

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.valtatra.CancelCallLambda
import client.ApiClient
import com.melvalia.ss.vpn.App
import com.melvalia.ss.vpn.ad.AdHelper
import com.melvalia.ss.vpn.data.db.AppDatabase
import com.melvalia.ss.vpn.data.db.NodeInfoToProfileMap
import com.github.shadowsocks.database.KeyValuePair
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import connection.ConnectionManager
import data.Payload
import service.ServiceController
import logging.AppLog
import app.valtatra.CountdownTask
import app.valtatra.ObserverRemoveLambda
import app.valtatra.ConnectionManagerStateForwarder
import app.valtatra.ServiceStateForwarder
import app.valtatra.ConnectionStateForwarder
import app.valtatra.ServiceEventForwarder
import app.valtatra.StoppedStateObserver
import model.ServerNode
import preference.DataStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import state.ServiceState
import v4.ApiResult
import timer.TimerUtil
import prefs.KvStore
import prefs.Prefs
import vpn.phusa.freetools.app.R
import java.io.IOException
import java.nio.ByteBuffer
import android.database.SQLException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A single shared instance; its LiveData fields are written with setValue, which LiveData allows
 * only on the main thread, so callers such as fetchRecServer must resume there.
 */
object ServerManager {
    private const val CHANNEL_ID_STOPPED = "vpn-stopped"

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Written by fetchRecServer with the recommended node; it is separate from
     * currentNodeLiveData, which switchNode sets.
     */
    val selectedNodeLiveData = MutableLiveData<ServerNode?>()

    // 当前服务器
    @JvmField
    val currentNodeLiveData = MutableLiveData<ServerNode?>()

    // 服务状态变化
    @JvmField
    val serviceEventLiveData = MediatorLiveData<AddTimeState>()

    /**
     * The same object as serviceEventLiveData under a second name, so observers of either see the
     * same events.
     */
    @JvmField
    val stateLiveData = serviceEventLiveData

    // VPN服务状态监听
    @JvmField
    val serviceStateLiveData = MutableLiveData(ServiceState.Idle)

    val connectionManager = ConnectionManager()
    /**
     * Holds the tester's states as copied by ProfileStateSetter, and is one of the mediator's two
     * sources.
     */
    private val connectionStateLiveData = MutableLiveData<ConnectionManager.ConnectionState>(ConnectionManager.ConnectionState.Idle)
    @JvmField
    val remainingTimeLiveData: MutableLiveData<Long> = MutableLiveData()

    /**
     * Becomes true once connectWithTester has stopped the old service, and is passed into each
     * later Running event.
     */
    private var stopRequested: Boolean = false

    /**
     * Set by switchNode and stopVpn to the node in use before, so that a later Stopped event can
     * name it in the notification.
     */
    var previousNode: ServerNode? = null
        private set

    private var connectJob: Job? = null

    // 连接方式，决定停止事件的类型
    @JvmField
    var connectMode: Int = 0

    /**
     * The running countdown; it is replaced on each Running event and cleared by cancelCountdown.
     */
    @JvmField
    internal var timer: CountdownTask? = null
    /**
     * Elapsed-realtime of the last Running event, or -1 when no connection is active.
     */
    @JvmField
    var connectTimestamp: Long = -1L
    /**
     * The day's quota in milliseconds while running, and 0 after Idle or Stopped.
     */
    @JvmField
    var timeoutMillis: Long = 0L
    /**
     * Makes cancelCountdown run only once per countdown; a Running event clears it before
     * scheduling a new task.
     */
    @Volatile
    private var timerCancelled: Boolean = false
    /**
     * Lazy, so the system service is looked up only when the first notification is posted.
     */
    private val notificationManager by lazy { App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    /**
     * The forever observers are never removed, which suits an object that lives as long as the
     * process.
     */
    init {
        connectionManager.stateLiveData.observeForever(ConnectionManagerStateForwarder())

        // The mediator merges the service's own states and the tester's states into a single
        // AddTimeState stream.
        val serviceEventMediator = serviceEventLiveData
        serviceEventMediator.addSource(serviceStateLiveData, ServiceStateForwarder())
        serviceEventMediator.addSource(connectionStateLiveData, ConnectionStateForwarder())
        serviceEventMediator.observeForever(ServiceEventForwarder())
    }

    // The tester's states, copied to connectionStateLiveData.
    object ProfileStateSetter : (Any?) -> Unit {
        /**
         * The cast accepts null, which is then stored as the value.
         */
        override fun invoke(it: Any?) {
            connectionStateLiveData.value = it as ConnectionManager.ConnectionState?
        }
    }

    // Service states to AddTimeState events.
    object StateEventMapper : (Any?) -> Unit {
        /**
         * Any state not listed here leaves the mediator's value unchanged.
         */
        override fun invoke(state: Any?) {
            val serviceEventMediator = serviceEventLiveData
            when (state) {
                ServiceState.Idle -> serviceEventMediator.value = AddTimeState.Idle.INSTANCE
                ServiceState.Connecting -> serviceEventMediator.value = AddTimeState.Ready()
                ServiceState.Connected -> serviceEventMediator.value = AddTimeState.Running(stopRequested)
                ServiceState.Stopping -> serviceEventMediator.value = AddTimeState.Disabled.INSTANCE
                // connectMode picks the kind of stop: 1 gives a Paused stop that is not a failure,
                // 2 gives Blocked, and any other value, such as the 0 set by connectWithTester,
                // gives Finished.
                ServiceState.Stopped -> serviceEventMediator.value = when (connectMode) {
                    1 -> AddTimeState.Stopped.Paused(false)
                    2 -> AddTimeState.Stopped.Blocked()
                    else -> AddTimeState.Stopped.Finished()
                }
                else -> {}
            }
        }
    }

    // The tester's states to AddTimeState events.
    object ConnectionEventMapper : (Any?) -> Unit {
        /**
         * Only Connecting and Failure emit events; Idle, Testing and any other tester state are
         * ignored.
         */
        override fun invoke(state: Any?) {
            val serviceEventMediator = serviceEventLiveData
            if (state != ConnectionManager.ConnectionState.Idle) {
                if (state == ConnectionManager.ConnectionState.Connecting) {
                    serviceEventMediator.value = AddTimeState.Ready()
                } else if (state !is ConnectionManager.ConnectionState.Testing && state == ConnectionManager.ConnectionState.Failure) {
                    // Same choice by connectMode as for service stops, except that Paused carries
                    // true and the default is Failed rather than Finished.
                    serviceEventMediator.value = when (connectMode) {
                        1 -> AddTimeState.Stopped.Paused(true)
                        2 -> AddTimeState.Stopped.Blocked()
                        else -> AddTimeState.Stopped.Failed()
                    }
                }
            }
        }
    }

    // Every AddTimeState event: the countdown, the time count and the stop notification.
    object ServiceEventHandler : (Any?) -> Unit {
        override fun invoke(event: Any?) {
            // Idle and Stopped both reset the countdown and the time fields, but only Stopped can
            // post the notification.
            if (event is AddTimeState.Idle || event is AddTimeState.Stopped) {
                cancelCountdown()
                connectTimestamp = -1L
                timeoutMillis = 0L
                // The notification is shown only for a stop, and only when the previous node has a
                // name.
                if (event is AddTimeState.Stopped) previousNode?.name?.let { showVpnStoppedNotification(it) }
                // Clears the ad pool name that the Running branch sets from the node's adConfig.
                AdHelper.usePoolName(null)
            } else if (event is AddTimeState.Running) {
                // Both the node and this object record the same elapsed-realtime start, so
                // durations are not affected by changes to the wall clock.
                currentNodeLiveData.value?.connectedAt = SystemClock.elapsedRealtime()
                connectTimestamp = SystemClock.elapsedRealtime()

                // 记录今天的连接次数，格式为 "时间-次数"
                val now = System.currentTimeMillis()
                // An empty or malformed value, for example "" which splits into one part, or a
                // part that is not a number, yields null, so the count restarts at 1.
                val lastInfo = KvStore.getString("key_today_connection_info", "")
                    .split("-")
                    .takeIf { it.size == 2 }
                    ?.let { list ->
                        val time = list[0].toLongOrNull() ?: return@let null
                        val count = list[1].toIntOrNull() ?: return@let null
                        time to count
                    }
                // If the stored time falls today and its count is 3, the new count is 4; a stored
                // time from an earlier day, or no stored value, gives 1.
                val count = if (DateUtils.isToday(lastInfo?.first ?: 0L) && lastInfo != null) lastInfo.second + 1 else 1
                val info = "$now-$count"
                KvStore.putString("key_today_connection_info", info)
                AppLog.tag("S_MNG")
                AppLog.d("record today connection info:$info")

                // A quota of 30 minutes gives 30 * 60000 = 1,800,000 ms.
                timeoutMillis = AddTimeModel.getTodayQuotaMinutes() * 60000L
                cancelCountdown()
                timerCancelled = false
                // The timestamp was only just set, so the remaining time is nearly the whole
                // quota; a quota of 0 goes slightly negative and is clamped to 0.
                val remaining = timeoutMillis - (SystemClock.elapsedRealtime() - connectTimestamp)
                remainingTimeLiveData.value = remaining.takeIf { it >= 0L } ?: 0L
                val task = CountdownTask()
                timer = task
                TimerUtil.schedule(task)

                AdHelper.usePoolName(currentNodeLiveData.value?.adConfig)
            }
        }
    }

    // VPN 断开时通知用户
    fun showVpnStoppedNotification(nodeName: String) {
        // Returns without posting anything if the user has turned off the notification preference,
        // whose default comes from a boolean resource.
        val context = App.getAppContext()
        val displayNotification =
            KvStore.getBoolean(Prefs.getKey(context, R.string.pref_key_enable_notification), context.resources.getBoolean(R.bool.pref_def_value_enable_notification))
        if (!displayNotification) {
            AppLog.tag("S_MNG")
            AppLog.d("disable to notify a notification on vpn stopped.")
            return
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID_STOPPED).apply {
            // Channels exist only from Android O onward; the channel is created on every call and
            // has no sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    CHANNEL_ID_STOPPED,
                    "VPN Stopped",
                    NotificationManager.IMPORTANCE_DEFAULT).apply { setSound(null, null) }

                notificationManager.createNotificationChannel(channel)
            }

            // Set content, content information, and activity
            setWhen(System.currentTimeMillis())
            setContentText(context.getString(R.string.had_disconnected_from, nodeName))
            setContentIntent(ServiceController.configureIntent(context))
            setSmallIcon(R.drawable.ic_service_active)
            setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setAutoCancel(true)
        }

        val notification = builder.build()
        // The fixed id means each new stop notification replaces the previous one rather than
        // stacking.
        notificationManager.notify(123, notification)
    }


    /**
     * 根据选择的结果，创建 profile，启动服务
     */
    fun connectWithTester() {
        AppLog.tag("S_MNG")
        AppLog.d("connWithTester")

        // Mode 0 makes any stop or failure during this connection count as Finished or Failed, not
        // Paused or Blocked.
        connectMode = 0

        // With no current node nothing is stopped or started.
        val node = currentNodeLiveData.value ?: return

        // The job is kept so that stopVpn can cancel it while it waits for the service to stop.
        connectJob = GlobalScope.launch(Dispatchers.Main) {
            AppLog.tag("S_MNG")
            AppLog.d("connWithTester wait stop service")

            // 停掉服务
            val result = suspendCancellableCoroutine<Boolean> { continuation ->
                val oldState = serviceStateLiveData.value!!

                // A service that can stop is closed by broadcast, and the coroutine resumes only
                // when the observer sees it stop; cancelling the coroutine removes that observer.
                if (oldState.canStop) {
                    // 当前为连接状态，断开在切换下一个服务
                    val observer = StoppedStateObserver(continuation)
                    serviceStateLiveData.observeForever(observer)
                    continuation.invokeOnCancellation { ObserverRemoveLambda(observer).invoke(it) }
                    ServiceController.app.sendBroadcast(
                        Intent("com.github.shadowsocks.CLOSE").setPackage(ServiceController.app.packageName))
                } else {
                    // 当前为断开状态，直接切换下一个服务
                    continuation.resume(true)
                }
            }

            AppLog.tag("S_MNG")
            AppLog.d("connWithTester stop service complete result:$result")

            // A false result from the observer abandons the switch, and the new profile is not set
            // up.
            if (!result) {
                return@launch
            }

            // Setting Idle makes the mediator emit an Idle event, which cancels the countdown
            // before the new connection.
            stopRequested = true
            serviceStateLiveData.value = ServiceState.Idle

            // create or get profile
            var profile: Profile? = null
            // A node without a config URL leaves profile null, so the coroutine ends at the id
            // check below.
            val url = node.config?.url
            if (url != null) {
                val mapDao = AppDatabase.getInstance().nodeInfoDao()
                val map = mapDao.findByNodeInfoKey(node.nodeInfoKey)
                // A stored mapping with an id of 1 or more is reused; a database that cannot be
                // opened is rethrown as IOException, while other SQL errors only log and give
                // null.
                if ((map?.profileId ?: -1L) >= 1L) {
                    profile = try {
                        PrivateDatabase.profileDao[map!!.profileId]
                    } catch (e: SQLiteCantOpenDatabaseException) {
                        throw IOException(e)
                    } catch (e: SQLException) {
                        AppLog.w(e)
                        null
                    }
                    AppLog.tag("c_ext")
                    AppLog.d("find profile:${profile?.id}")
                } else {
                    val name = node.name ?: ""
                    profile = try {
                        // Only the first profile parsed from the URL is kept; it gets the node's
                        // name if one is set, and the next user order.
                        Profile.findAllUrls(url, null).toList().firstOrNull()?.also {
                            if (name.isNotEmpty()) {
                                it.name = name
                            }
                            // The id is reset to 0 before create so the DAO inserts a new row, and
                            // the returned row id replaces it.
                            it.id = 0L
                            it.userOrder = PrivateDatabase.profileDao.nextOrder() ?: 0L
                            it.id = PrivateDatabase.profileDao.create(it)
                        }
                    } catch (e: Exception) {
                        AppLog.e(e)
                        null
                    }
                    if (profile != null) {
                        // Mapping the node's nodeInfoKey to the new profile lets the next
                        // connection reuse it.
                        val mapId = mapDao.insert(NodeInfoToProfileMap(node.nodeInfoKey, profile.id))
                        AppLog.tag("c_ext")
                        AppLog.d("create map complete:$mapId")
                    }
                }
            }

            // Stops here unless a profile exists with a positive database id.
            val targetProfile = profile?.takeIf { it.id > 0L } ?: return@launch

            // switchProfile
            AppLog.tag("S_MNG")
            AppLog.d("connWithTester switchProfile")
            // Reads the profile again by id; if that read gives null, an empty Profile is created
            // so that a valid id is still saved.
            val switched = try {
                PrivateDatabase.profileDao[targetProfile.id]
            } catch (e: SQLiteCantOpenDatabaseException) {
                throw IOException(e)
            } catch (e: SQLException) {
                AppLog.w(e)
                null
            } ?: Profile().apply {
                id = 0L
                userOrder = PrivateDatabase.profileDao.nextOrder() ?: 0L
                id = PrivateDatabase.profileDao.create(this)
            }

            // 保存当前使用的 profileId
            val store = DataStore.publicStore
            val pair = KeyValuePair("profileId")
            pair.valueType = KeyValuePair.TYPE_LONG
            // The id is stored as an 8-byte big-endian long, which is ByteBuffer's default order,
            // to match TYPE_LONG.
            pair.value = ByteBuffer.allocate(8).putLong(switched.id).array()
            store.kvPairDao.put(pair)
            // Tells listeners on the public store that profileId changed, so they can read the new
            // value.
            store.fireChangeListener("profileId")

            // 测试节点，目前直接视为成功
            val testResult = suspendCancellableCoroutine<Boolean> { continuation ->
                AppLog.tag("S_MNG")
                // This step always resumes with true, so the start branch below is always taken.
                AppLog.d("connWithTester test")
                continuation.resume(true)
            }

            if (testResult) {
                AppLog.tag("S_MNG")
                AppLog.d("connWithTester test ok, service state:${serviceStateLiveData.value}")
                val state = serviceStateLiveData.value!!

                // A service that can still stop is reloaded with the new profile by broadcast;
                // otherwise it is started.
                if (state.canStop) {
                    ServiceController.app.sendBroadcast(
                        Intent("com.github.shadowsocks.RELOAD").setPackage(ServiceController.app.packageName))
                } else {
                    ServiceController.start()
                }
            }
        }
    }

    fun stopVpn() {
        // Cancelling the job also cancels its wait for the service to stop, which removes the
        // state observer.
        connectJob?.cancel()
        connectJob = null
        // Keeps the node in use so that the Stopped event can name it in the notification.
        previousNode = currentNodeLiveData.value

        // Stops any tester work and sets the tester to Idle, which ConnectionEventMapper ignores.
        connectionManager.job?.cancel()
        connectionManager.job = null
        connectionManager.stateLiveData.value = ConnectionManager.ConnectionState.Idle

        val state = serviceStateLiveData.value!!
        // When the service cannot stop, no CLOSE is sent and no Stopped event follows, so the
        // countdown is cancelled here.
        if (state.canStop) {
            ServiceController.app.sendBroadcast(
                Intent("com.github.shadowsocks.CLOSE").setPackage(ServiceController.app.packageName))
        } else {
            cancelCountdown()
        }
    }

    @JvmStatic
    fun cancelTimer() = cancelCountdown()

    fun cancelCountdown() {
        // Repeated calls do nothing until a Running event clears the flag, so the Idle and Stopped
        // paths can both call this safely.
        if (timerCancelled) {
            return
        }
        timerCancelled = true
        timer?.cancel()
        timer = null
    }

    fun switchNode(node: ServerNode) {
        AppLog.tag("S_MNG")
        AppLog.d("switch to node[$node]")
        // Only the current node changes; nothing is connected until connectWithTester runs.
        previousNode = currentNodeLiveData.value
        currentNodeLiveData.value = node
    }

    /**
     * Loads the node list and selects its recommended node ("rec"), or else its first valid node.
     */
    suspend fun fetchRecServer() {
        // Cancelling the coroutine passes the call to CancelCallLambda through
        // invokeOnCancellation.
        val call = ApiClient.getInstance().getService().serverList()
        val payload = suspendCancellableCoroutine<Payload?> { continuation ->
            continuation.invokeOnCancellation { CancelCallLambda(call).invoke(it) }
            call.enqueue(object : Callback<ApiResult<Payload>> {
                override fun onResponse(call: Call<ApiResult<Payload>>, response: Response<ApiResult<Payload>>) {
                    // Only a body with code 0 gives data; any other code, a missing body or a
                    // network failure gives null.
                    continuation.resume(response.body()?.takeIf { it.code == 0 }?.data)
                }

                override fun onFailure(call: Call<ApiResult<Payload>>, t: Throwable) {
                    AppLog.w(t)
                    continuation.resume(null)
                }
            })
        }
        // A null payload or a missing server list gives no nodes, and entries that fail isValid
        // are dropped.
        val nodes = payload?.servers.orEmpty().map { ServerNode.fromEntry(it) }.filter { it.isValid() }
        // With rec 7 and node ids 3 and 7 this picks 7; if no id matches, it picks 3; with no
        // nodes it returns and leaves the selection unchanged.
        val node = nodes.firstOrNull { it.id == payload?.rec } ?: nodes.firstOrNull() ?: return
        selectedNodeLiveData.value = node
    }

}
