package config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Remote config values; a key the config does not hold gives the caller's default. */
object RemoteConfig {
    @JvmField
    val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    private fun has(key: String) = key in remoteConfig.getKeysByPrefix(key)

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int = if (has(key)) remoteConfig.getLong(key).toInt() else defValue

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = if (has(key)) remoteConfig.getBoolean(key) else defValue

    @JvmStatic
    fun getString(key: String, defValue: String): String = if (has(key)) remoteConfig.getString(key) else defValue
}
