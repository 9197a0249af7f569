// Stands in for the VPN core's settings store (com.github.shadowsocks.preference.DataStore): the
// public key-value store where the app writes the id of the profile the tunnel runs.
package preference

import com.github.shadowsocks.database.KeyValuePair
import com.github.shadowsocks.database.PrivateDatabase
import java.nio.ByteBuffer

object DataStore {
    val publicStore = PublicStore()

    /** The profile the tunnel runs; 0 when none is stored. */
    val profileId: Long
        get() = PrivateDatabase.kvPairDao["profileId"]?.takeIf { it.valueType == KeyValuePair.TYPE_LONG }
            ?.let { ByteBuffer.wrap(it.value).long } ?: 0L

    class PublicStore {
        val kvPairDao = PrivateDatabase.kvPairDao

        /** The library tells its settings screens of the change; none of them is part of this app. */
        fun fireChangeListener(key: String) {}
    }
}
