package com.melvalia.ss.vpn

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import app.anr.AnrMonitor
import app.anr.AnrReporter
import app.crash.CrashHandler
import com.facebook.FacebookSdk
import com.melvalia.ss.vpn.util.AppProcessMonitor
import com.tencent.mmkv.MMKV
import service.ServiceController
import timber.log.Timber
import vpn.phusa.freetools.app.R
import java.util.concurrent.TimeUnit

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this

        // Logging: AppLog writes through Timber. Planted once per process.
        if (Timber.treeCount == 0) {
            Timber.plant(Timber.DebugTree())
        }

        // Key-value store (prefs.KvStore) over MMKV.
        MMKV.initialize(this)

        // The VPN core (stand-in) runs in this application.
        ServiceController.init(this)

        // Foreground/background of the whole process, for the hot-start ad.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppProcessMonitor.INSTANCE)

        // facebook-core (app id, client token, no automatic event logging: manifest meta-data); Graph requests go to this machine.
        FacebookSdk.setFacebookDomain(getString(R.string.facebook_graph_domain))
        FacebookSdk.sdkInitialize(this)
        // Crash and ANR reports: handler chained to the previous one, ANR check every 500 ms, pending reports sent.
        if (CrashHandler.instance == null) {
            CrashHandler.instance = CrashHandler(Thread.getDefaultUncaughtExceptionHandler())
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance)
            AnrMonitor.executor.scheduleAtFixedRate(AnrMonitor.worker, 0, 500, TimeUnit.MILLISECONDS)
        }
        CrashHandler.CrashReportUploader.sendPendingReports()
        AnrReporter.sendReports()
    }

    companion object {
        lateinit var instance: App

        fun get(): App = instance

        fun getAppContext(): Context = instance.applicationContext
    }
}
