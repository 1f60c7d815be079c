package component

/** Written for the gap (issue 21): a view that reports to one listener. */
interface ListenerHolder {
    fun setListener(listener: Function1<*, *>)
}
