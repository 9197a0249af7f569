package entity

/** One node as the node-list API sends it. */
class ServerEntry(
    val id: String? = null,
    val name: String? = null,
    val country: String? = null,
    val city: String? = null,
    val ip: String? = null,
    val lat: String? = null,
    val lng: String? = null,
    val isp: String? = null,
    val premium: Boolean = false,
    val url: String? = null,
)
