package connection

/** A view that shows the connection state (the home power button). */
interface ConnectionStateHandler {
    enum class ConnectionState { DISCONNECTED, LOADING, CONNECTED }

    /** Shows [state]; [textMapper] may replace the state's default text. */
    fun setState(state: ConnectionState, textMapper: ((String) -> String)?)

    fun start()

    fun stop()
}
