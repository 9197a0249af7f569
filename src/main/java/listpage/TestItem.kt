package listpage

import connection.ConnectionManager

/** One row of the server list: type 1 is a header (data is its title), type 0 a node (data is its ServerNode). */
class TestItem(val type: Int, private val data: Any?) {
    /** The row shown first, under the "faster server" header. */
    var isHighlighted = false

    /** The latest state of the row's test. */
    @JvmField
    var state: ConnectionManager.ConnectionState? = null

    @Suppress("UNCHECKED_CAST")
    fun <T> getData(): T? = data as? T
}
