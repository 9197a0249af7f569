/*
 * Grants extra connection minutes to a running VPN session, optionally after an ad, and runs a
 * separate five-minute cooldown that blocks a second no-ad grant. The companion holds state shared
 * by every instance: the scheduled cooldown task, its stopped flag, the start stamp and the
 * remaining-millis LiveData, all reset once the service event stream leaves AddTimeState.Running.
 * Each instance caches the daily quota, which is RemoteConfig minutes chosen by today's connection
 * count in KvStore, and clears it when the connection stops. Both entry points work out the
 * minutes, wait inside a lifecycle coroutine for the ad or the prompt choice, then add the time to
 * ServerManager's timeout and show a result dialog. Every dialog observes ServerManager LiveData
 * with observeForever and removes those observers in its dismiss listener.
 */
package com.melvalia.ss.vpn.feature

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import analytics.Analytics
import com.melvalia.ss.vpn.ad.AdHelper
import config.RemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AppLog
import prefs.KvStore
import timer.TimerUtil
import vpn.phusa.freetools.app.R
import java.util.TimerTask
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

// 管理连接时长的增加与倒计时
class AddTimeModel(
    private val activity: ComponentActivity,
    private val lifecycle: Lifecycle,
    private val source: Int
) {
    // 连接时间计时器
    companion object ConnectionTimer {
        /**
         * The companion object holds this, so every AddTimeModel shares one countdown task. Cancel
         * it before replacing it so that only one AddTimeCooldownTask stays scheduled.
         */
        private var timerTask: TimerTask? = null

        /**
         * Volatile makes each write visible to other threads. True means no cooldown task is live,
         * and the cancel blocks test it so a task is cancelled only once per start.
         */
        @Volatile
        private var timerStopped = false

        /**
         * Elapsed-realtime stamp of when the cooldown started; -1 means no cooldown is active.
         * JvmField exposes it to Java as a plain static field.
         */
        @JvmField
        var connectStartTime: Long = -1
        /**
         * Remaining cooldown in milliseconds. fetchTimeAsUser refuses a no-ad grant while it is
         * above 0, and resetConnectionTimer sets it back to 0.
         */
        @JvmField
        val remainingMillisLiveData = MutableLiveData<Long>()

        // 连接断开时重置计时
        private val connectionObserver = Observer<Any?> { state ->
            if (state !is AddTimeState.Running) {
                // Any state other than Running, null included, ends the cooldown.
                resetConnectionTimer()
            }
        }

        /**
         * Assigning value (setValue) throws off the main thread, so this must run on the main
         * thread; that is why onCountdownFinished posts it.
         */
        fun resetConnectionTimer() {
            // 设置剩余时间为 0
            remainingMillisLiveData.value = 0L
            // Posted, so the observer is removed after the current main-thread message, which may
            // be this observer's own dispatch.
            Handler(Looper.getMainLooper())
                .post { ServerManager.serviceEventLiveData.removeObserver(connectionObserver) }
            // A second reset finds timerStopped already true and skips cancelling; the flag stays
            // true until fetchTimeAsUser starts a new task.
            if (!timerStopped) {
                // 重置计时器状态
                timerStopped = true
                // 停止并清除计时器任务
                timerTask?.cancel()
                timerTask = null
            }
            // 将连接开始时间设置为无效值
            connectStartTime = -1
        }

        /**
         * The cooldown task ends on the timer thread; the reset runs on the main thread.
         */
        fun onCountdownFinished() {
            Handler(Looper.getMainLooper()).post { resetConnectionTimer() }
        }

        /**
         * Today's record is stored as "<timestamp>-<count>". A record stamped today with count 3
         * picks the non-first key with 10; a missing, malformed or older record leaves the count
         * at 0 and picks the first key with 30.
         */
        fun getTodayQuotaMinutes(): Int {
            val todayTimeCountInfo = KvStore.getString("key_today_connection_info", "")
            var connectionCount = 0
            if (todayTimeCountInfo.isNotEmpty()) {
                // Yields a pair only when the text splits into exactly two numeric parts;
                // otherwise null.
                val record: Pair<Long, Int>? = todayTimeCountInfo.split("-")
                    .takeIf { it.size == 2 }
                    ?.let {
                        it[0].toLongOrNull()?.let { a ->
                            it[1].toIntOrNull()?.let { b ->
                                a to b
                            }
                        }
                    }

                // A null record falls back to 0L, which is not today, so malformed text is cleared
                // just like a stale record.
                if (DateUtils.isToday(record?.first ?: 0L)) {
                    connectionCount = record?.second ?: 0
                } else {
                    // 上次值是过期值, 更新为空
                    KvStore.putString("key_today_connection_info", "")
                }
            }

            // 根据今日记录选择首次或非首次的时长配置
            val quotaKey = if (connectionCount <= 1)
                "key_first_connection_time_today_in_minute"
            else
                "key_non_first_connection_time_today_in_minute"

            // The second argument follows the same count test as the key, 30 for a count of 0 or 1
            // and 10 otherwise.
            return RemoteConfig.getInt(quotaKey, if (connectionCount <= 1)
                30
            else
                10)
        }
    }

    // The callback types the prompt dialogs' Java click listeners take: confirm and cancel, with an ad
    // (remain) and without (got time).
    object DialogCallbacks {
        /**
         * Each class implements the function type by delegating to the given lambda, so an
         * instance can be invoked exactly like that lambda.
         */
        class RemainConfirmCallback(block: (Dialog) -> Unit) : (Dialog) -> Unit by block
        class RemainCancelCallback(block: (Dialog) -> Unit) : (Dialog) -> Unit by block
        class GotTimeConfirmCallback(block: (Dialog) -> Unit) : (Dialog) -> Unit by block
        class GotTimeTimeoutCallback(block: (Dialog) -> Unit) : (Dialog) -> Unit by block
    }

    // 缓存今日可用时间
    @JvmField
    var cachedTodayTime: Int? = null

    /**
     * Computes the quota once and keeps it until connectionStateObserver clears it. A cached 0 is
     * kept as well, since only null triggers a new read.
     */
    fun getTodayTimeLimit(): Int {
        return cachedTodayTime ?: ConnectionTimer.getTodayQuotaMinutes().also { cachedTodayTime = it }
    }

    // 为用户增加连接时长，需要时先展示广告
    fun fetchTimeAsUser(showAdOrNot: Boolean) {
        // With the ad, the quota is multiplied: for example 30 minutes with a multiple of 2 gives
        // 60.
        var extendTimeMins = getTodayTimeLimit()

        if(showAdOrNot){
            extendTimeMins *= RemoteConfig.getInt("key_connection_time_multiple", 2)
        }

        // 开始计时
        if(!showAdOrNot) {
            // Without an ad, a cooldown still above zero means a grant was taken in the last five
            // minutes, so the call ends with nothing granted.
            if ((remainingMillisLiveData.value ?: 0L) > 0) {
                return
            }
            if ((remainingMillisLiveData.value ?: 0L) <= 0) {
                // 开始倒计时线程
                val cooldownMillis = 5 * 60 * 1000L
                // elapsedRealtime keeps counting through wall-clock changes, so the cooldown
                // cannot be shortened by changing the clock.
                connectStartTime = SystemClock.elapsedRealtime()
                // observeForever must be called on the main thread, so this path must be entered
                // from it. The observer ends the cooldown as soon as the connection leaves
                // Running.
                ServerManager.serviceEventLiveData.observeForever(connectionObserver)
                // Any leftover task is cancelled first so only one stays scheduled; setting
                // timerStopped to false afterwards marks the new task as live.
                if (!timerStopped) {
                    // 重置计时器状态
                    timerStopped = true
                    // 停止并清除计时器任务
                    timerTask?.cancel()
                    timerTask = null
                }
                timerStopped = false
                // 设置剩余时间
                val remainMillisInNow = (cooldownMillis - (SystemClock.elapsedRealtime() - connectStartTime))
                val remainTimeMills = if (remainMillisInNow < 0) 0L else remainMillisInNow
                // postValue delivers on the main thread later, so reading value right after this
                // line can still give the old number.
                remainingMillisLiveData.postValue(remainTimeMills)

                // The new task is stored before scheduling so a later reset can cancel it; the
                // non-null assertion holds because it was just assigned.
                timerTask = AddTimeCooldownTask()
                TimerUtil.schedule(timerTask!!)
            }
        }

        // The coroutine belongs to the lifecycle's scope, so it is cancelled when the owner is
        // destroyed and no grant happens after that.
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            var adShowed = false

            if(showAdOrNot) {
                // showAdOrNot is true here, so source 1 gives "pv11" and source 2 gives "pv10";
                // any other source throws.
                val adJob = launch {
                    // source 取值为 1 或 2
                    val eventName = when (source) {
                        1 -> if(showAdOrNot) "pv11" else "pv12"
                        2 -> if(showAdOrNot) "pv10" else "pv13"
                        else -> throw NoWhenBranchMatchedException()
                    }

                    // The coroutine's continuation is handed to showAdUntilDismissing and this
                    // child waits on it; the lambda marks the ad as shown and logs the event.
                    suspendCoroutineUninterceptedOrReturn { AdHelper.Loader.showAdUntilDismissing(activity, eventName, 3000, {
                        adShowed = true
                        Analytics.logEvent(eventName)
                    }, it) }
                }
                // Joining the child makes the read of adShowed below happen only after the ad flow
                // has finished.
                adJob.join()
            }else{
                adShowed = true
            }

            // Without an ad, adShowed was set to true above, so that path always grants once it
            // gets past the cooldown check.
            if (adShowed){
                extendCountdown(extendTimeMins)
                showAddTimeResultDialog(activity, extendTimeMins)
            } else {
                // Reached only when the ad callback never set adShowed.
                Toast.makeText(activity, "Ad request failed!", Toast.LENGTH_LONG).show()
            }
        }
    }


    // 弹出加时提示框，用户确认后增加时长
    fun showPromptDialog4AddTime(showAdOrNot: Boolean) {
        // Dialogs must be built on the UI thread, hence Dispatchers.Main.
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            var extendTimeMins = getTodayTimeLimit()

            if(showAdOrNot){
                extendTimeMins *= RemoteConfig.getInt("key_connection_time_multiple", 2)
            }

            // Suspends until a callback resumes with the dialog and a flag: true for confirm,
            // false for cancel.
            val (dialog, showAdLoadingDialog) = suspendCancellableCoroutine<Pair<Dialog, Boolean>> { cont ->
                if(showAdOrNot) {
                    val confirmCallbackWithAd: (dialog: Dialog) -> Unit = confirm@{
                        // Resuming a continuation twice throws, so a later tap or cancel after the
                        // first choice returns here.
                        if (cont.isCancelled || !cont.isActive) return@confirm
                        cont.resume(it to true)  // 显示广告
                        if (source == 2) {
                            Analytics.logEvent("click_remain")
                        }
                    }

                    val cancelCallbackWithAd: (dialog: Dialog) -> Unit = cancel@{
                        if (cont.isCancelled || !cont.isActive) return@cancel
                        cont.resume(it to false) // 不显示广告
                        if (source == 2) {
                            Analytics.logEvent("click_remainout")
                        }
                    }

                    // Declared as vars so the dismiss listener, set before the observers exist,
                    // can still remove them.
                    var timerObserverRef: Observer<Long?>? = null     // 倒计时显示
                    var dialogObserverRef: Observer<Any?>? = null     // 自动关闭弹窗

                    AlertDialog.Builder(activity).apply {
                        setView(R.layout.layout_prompt_adding_time_via_ad_dialog)
                        setCancelable(true)
                        // Cancelling a dialog also dismisses it, so this listener removes the
                        // observers on every close path.
                        setOnDismissListener {
                            timerObserverRef?.let { ServerManager.remainingTimeLiveData.removeObserver(it) }
                            dialogObserverRef?.let { ServerManager.serviceEventLiveData.removeObserver(it) }
                        }
                    }.create().apply {
                        // A default ColorDrawable is transparent, replacing the standard window
                        // background so the layout's own background shows.
                        window?.setBackgroundDrawable(ColorDrawable())
                        // A back press or outside tap cancels, which resumes with false.
                        setOnCancelListener { cancelCallbackWithAd(this) }
                        show()
                    }.run {
                        // A coroutine cancelled while waiting closes the prompt, so its dismiss
                        // listener removes the observers.
                        cont.invokeOnCancellation { dismiss() }
                        // findViewById only finds the views once show() has created the content,
                        // hence this lookup runs after show.
                        findViewById<TextView>(R.id.btn)?.also {
                            it.text = activity.getString(
                                R.string.plus_mins,
                                extendTimeMins
                            )
                            it.setOnClickListener { confirmCallbackWithAd(this) }
                        }

                        val mTimerTv = findViewById<TextView>(R.id.countdownTv)
                        findViewById<TextView>(R.id.autoStoppedPromptTv)?.also {
                            it.text = activity.getString(
                                R.string.vpn_stop_prompt_with_time,
                                extendTimeMins
                            )
                        }

                        // add auto cancel dialog when state changed
                        ServerManager.serviceEventLiveData.observeForever(
                            Observer<Any?> { state ->
                                if (state !is AddTimeState.Running) cancel()
                            }.also { dismissObserver ->
                                dialogObserverRef = dismissObserver
                            }
                        )

                        // update countdown text
                        ServerManager.remainingTimeLiveData.observeForever(
                            Observer<Long?> { remaining ->
                                mTimerTv?.text = DateUtils.formatElapsedTime((remaining ?: 0L) / 1000)
                            }.also { updateObserverRef ->
                                timerObserverRef = updateObserverRef
                            }
                        )

                        // Source 2 logs a page view each time the ad prompt opens.
                        if (source == 2) {
                            Analytics.logEvent("pv_remaintime")
                        }
                    }


                }else{
                    // Same flow as the ad branch, but confirming grants the base minutes without
                    // an ad.
                    val confirmCallbackWithoutAd: (dialog: Dialog) -> Unit = confirm@{
                        if (cont.isCancelled || !cont.isActive) return@confirm
                        cont.resume(it to true)  // 显示加时成功的dialog
                        if (source == 2) {
                            Analytics.logEvent("click_s_gottime")
                        }
                    }

                    val cancelCallbackWithoutAd: (dialog: Dialog) -> Unit = cancel@{
                        if (cont.isCancelled || !cont.isActive) return@cancel
                        cont.resume(it to false) // 取消显示加时成功的dialog
                        if (source == 2) {
                            Analytics.logEvent("click_s_gottimeout")
                        }
                    }

                    var timerObserverRef: Observer<Long?>? = null     // 倒计时显示
                    var dialogObserverRef: Observer<Any?>? = null     // 自动关闭弹窗

                    AlertDialog.Builder(activity).apply {
                        setView(R.layout.layout_prompt_adding_time_dialog)
                        setCancelable(true)
                        setOnDismissListener {
                            timerObserverRef?.let { ServerManager.remainingTimeLiveData.removeObserver(it) }
                            dialogObserverRef?.let { ServerManager.serviceEventLiveData.removeObserver(it) }
                        }
                    }.create().apply {
                        window?.setBackgroundDrawable(ColorDrawable())
                        setOnCancelListener { cancelCallbackWithoutAd(this) }
                        show()
                    }.run {
                        // As in the ad branch, cancelling the waiting coroutine closes the prompt
                        // and its observers go with it.
                        cont.invokeOnCancellation { dismiss() }
                        findViewById<TextView>(R.id.btn)?.also {
                            it.text = activity.getString(
                                R.string.plus_mins,
                                extendTimeMins
                            )
                            it.setOnClickListener { confirmCallbackWithoutAd(this) }
                        }

                        val mTimerTv = findViewById<TextView>(R.id.countdownTv)
                        findViewById<TextView>(R.id.autoStoppedPromptTv)?.also {
                            it.text = activity.getString(
                                R.string.vpn_stop_prompt_with_time,
                                extendTimeMins
                            )
                        }

                        // add auto cancel dialog when state changed
                        ServerManager.serviceEventLiveData.observeForever(
                            Observer<Any?> { state ->
                                if (state !is AddTimeState.Running) cancel()
                            }.also { dismissObserver ->
                                dialogObserverRef = dismissObserver
                            }
                        )

                        // update countdown text
                        ServerManager.remainingTimeLiveData.observeForever(
                            Observer<Long?> { remaining ->
                                mTimerTv?.text = DateUtils.formatElapsedTime((remaining ?: 0L) / 1000)
                            }.also { updateObserverRef ->
                                timerObserverRef = updateObserverRef
                            }
                        )

                        if (source == 2) {
                            Analytics.logEvent("pv_s_gottime")
                        }
                    }

                }
            }
            // After a cancel, showAdLoadingDialog is false, adShowed stays false, the prompt
            // closes and nothing is granted.
            var adShowed = false
            if (showAdLoadingDialog){
                if(showAdOrNot) {
                    launch {
                        // This ad always uses the "pv09" name; the event is logged only for source
                        // 2.
                        suspendCoroutineUninterceptedOrReturn { AdHelper.Loader.showAdUntilDismissing(activity, "pv09", 3000, {
                            adShowed = true
                            if(source == 2){
                                Analytics.logEvent("pv09")
                            }
                        }, it) }
                    }.join()
                }else{
                    adShowed = true
                }
            }

            // The prompt stays open during the ad and closes only here; its dismiss listener then
            // removes both observers.
            dialog.dismiss()
            if(adShowed) {
                // Confirming without an ad set adShowed directly, so that choice always grants.
                extendCountdown(extendTimeMins)
                showAddTimeResultDialog(activity, extendTimeMins)
                if(source == 2){
                    Analytics.logEvent("pv_s_gotit")
                }
            }
        }
    }

    /**
     * Shows the granted amount and closes itself when the connection leaves Running; only that one
     * observer is registered, and it is removed on dismiss.
     */
    private fun showAddTimeResultDialog(activity: ComponentActivity, amount: Int) {
        var dialogObserverRef: Observer<Any?>? = null      // 自动关闭弹窗
        AlertDialog.Builder(activity).apply {
            setView(R.layout.layout_result_adding_time_dialog)
            setCancelable(true)
            setOnDismissListener {
                dialogObserverRef?.let { ServerManager.serviceEventLiveData.removeObserver(it) }
            }
        }.create().apply {
            window?.setBackgroundDrawable(ColorDrawable())
            show()
        }.run {
            // The button only closes the dialog; the time was already granted.
            findViewById<View>(R.id.btn)?.setOnClickListener { dismiss() }
            findViewById<TextView>(R.id.addTimeResultTv)?.also {
                // String.format uses the default locale for the number.
                it.text = String.format(activity.getString(R.string.plus_mins), amount)
            }

            findViewById<TextView>(R.id.addTimeResultMsgTv)?.also {
                it.text = String.format(activity.getString(R.string.got_time_result_dialog_msg), amount)
            }

            // Auto cancel dialog when state changed
            ServerManager.serviceEventLiveData.observeForever(
                Observer<Any?> { state ->
                    if (state !is AddTimeState.Running) dismiss()
                }.also { dismissObserver ->
                    dialogObserverRef = dismissObserver
                }
            )
        }
    }

    // 添加时间
    private fun extendCountdown(inc: Int) {
        // 将分钟数转换为毫秒
        val milliseconds = inc * 60 * 1000L
        // The tag is set just before logging, so the message goes out under "S_MNG".
        AppLog.setTag("S_MNG")
        AppLog.log("try extend countdown time:$milliseconds, con state is: ${ServerManager.serviceEventLiveData.value}")
        // 延长计时
        if (ServerManager.serviceEventLiveData.value is AddTimeState.Running) {
            // Time is added only while Running; otherwise the minutes are dropped and nothing
            // changes. For example, 60 minutes add 3,600,000 ms.
            ServerManager.timeoutMillis += milliseconds
            // 设置剩余时间
            val remainMillisInNow: Long = ServerManager.timeoutMillis - (SystemClock.elapsedRealtime() - ServerManager.connectTimestamp)   // in Millis
            ServerManager.remainingTimeLiveData.postValue(
                if (remainMillisInNow > 0)
                    remainMillisInNow
                else
                    0L
            )

        }
    }

    // 连接断开后清除缓存的今日时长
    @JvmField
    val connectionStateObserver = Observer<Any?> { state ->
        if (state !is AddTimeState.Running) {
            // Clearing the cache makes the next call read the quota again, with the current
            // connection count.
            cachedTodayTime = null
        }
    }

    /**
     * If the lifecycle is already past CREATED when the observer is added, onCreate is still
     * delivered, so registration happens either way.
     */
    init {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                ServerManager.serviceEventLiveData.observeForever(connectionStateObserver)
            }

            // Removing on destroy keeps the shared LiveData from holding this model and its
            // activity after the owner is gone.
            override fun onDestroy(owner: LifecycleOwner) {
                ServerManager.serviceEventLiveData.removeObserver(connectionStateObserver)
            }
        })
    }
}
