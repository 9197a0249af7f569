package fragments

/** Told when a home page is closed through its close control. */
fun interface CloseListener {
    fun onClose()
}
