// Stands in for the VPN core's key-value row (com.github.shadowsocks.database.KeyValuePair).
package com.github.shadowsocks.database

class KeyValuePair(var key: String = "") {
    companion object {
        const val TYPE_LONG = 4
    }

    var valueType: Int = 0
    var value: ByteArray = ByteArray(0)
}
