package com.melvalia.ss.vpn

import android.app.Application
import android.content.Context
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
    }

    companion object {
        lateinit var instance: App

        fun get(): App = instance

        fun getAppContext(): Context = instance.applicationContext
    }
}
