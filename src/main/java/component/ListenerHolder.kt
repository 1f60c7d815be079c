package component

/** A view that reports to one listener. */
interface ListenerHolder {
    fun setListener(listener: Function1<*, *>)
}
