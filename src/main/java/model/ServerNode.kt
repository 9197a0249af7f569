package model

import android.os.Parcel
import android.os.Parcelable
import com.github.shadowsocks.database.Profile
import entity.ServerEntry
import geo.Coordinates
import support.NamedItem

/** A node the app can show and connect to; config holds its ss:// URL. */
class ServerNode(
    val id: String? = null,
    val name: String? = null,
    val country: String? = null,
    val location: String? = null,
    val ip: String? = null,
    val latitude: String? = null,
    val longitude: String? = null,
    val isp: String? = null,
    val isPremium: Boolean = false,
    val config: Config? = null,
) : Parcelable {
    class Config(val url: String)

    /** elapsedRealtime of the connection to this node. */
    var connectedAt: Long = 0L

    val icon: NodeIcon? get() = NodeIcon.of(country)

    /** Ads shown while connected to this node come from the pool of its country. */
    val adConfig: NamedItem? get() = country?.let { NamedItem(it) }

    /** The key of this node's profile in the node -> profile map. */
    val nodeInfoKey: String get() = "$id|${config?.url}"

    /** A node with an id, a name and an ss:// URL that parses can be connected to. */
    fun isValid(): Boolean = !id.isNullOrEmpty() && !name.isNullOrEmpty() &&
        Profile.findAllUrls(config?.url, null).any()

    /** A node with a place can be shown on the map. */
    fun isUsable(): Boolean = latitude != null && longitude != null

    override fun toString() = "ServerNode(id=$id, name=$name)"

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(country)
        out.writeString(location)
        out.writeString(ip)
        out.writeString(latitude)
        out.writeString(longitude)
        out.writeString(isp)
        out.writeInt(if (isPremium) 1 else 0)
        out.writeString(config?.url)
        out.writeLong(connectedAt)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ServerNode> {
            override fun createFromParcel(p: Parcel) = ServerNode(p.readString(), p.readString(), p.readString(),
                p.readString(), p.readString(), p.readString(), p.readString(), p.readString(), p.readInt() == 1,
                p.readString()?.let { Config(it) }).apply { connectedAt = p.readLong() }

            override fun newArray(size: Int) = arrayOfNulls<ServerNode>(size)
        }

        fun fromEntry(entry: ServerEntry) = ServerNode(entry.id, entry.name, entry.country, entry.city, entry.ip,
            entry.lat, entry.lng, entry.isp, entry.premium, entry.url?.let { Config(it) })

        /** The device's own place, for the map page. */
        fun fromCoordinates(coordinates: Coordinates) =
            ServerNode(latitude = coordinates.latitude, longitude = coordinates.longitude)
    }
}
