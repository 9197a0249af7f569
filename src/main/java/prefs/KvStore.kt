package prefs

import com.tencent.mmkv.MMKV

/** The app's one key-value store; every page reads and writes the same keys here. */
object KvStore {
    @JvmField
    val kv: MMKV = MMKV.defaultMMKV()

    @JvmStatic
    fun contains(key: String): Boolean = kv.containsKey(key)

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = kv.decodeBool(key, defValue)

    @JvmStatic
    fun getString(key: String, defValue: String): String = kv.decodeString(key, defValue) ?: defValue

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        kv.encode(key, value)
    }

    @JvmStatic
    fun putString(key: String, value: String) {
        kv.encode(key, value)
    }
}
