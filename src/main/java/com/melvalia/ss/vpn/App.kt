package com.melvalia.ss.vpn

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import com.melvalia.ss.vpn.util.AppProcessMonitor
import com.tencent.mmkv.MMKV
import service.ServiceController
import timber.log.Timber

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
    }

    companion object {
        lateinit var instance: App

        fun get(): App = instance

        fun getAppContext(): Context = instance.applicationContext
    }
}
