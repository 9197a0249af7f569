package data

import entity.ServerEntry

/** The node list and the id of the recommended node. */
class Payload(
    val rec: String? = null,
    val servers: List<ServerEntry>? = null,
)
