package prefs

import com.melvalia.ss.vpn.App

object AppInfo {
    /** The installed version name, read once from the package manager. */
    @JvmField
    val versionName: Lazy<String?> = lazy {
        val context = App.getAppContext()
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
