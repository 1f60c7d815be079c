package app.consent

/**
 * Maps a [Trace] to its content
 */
object ConfigValueGetter : (Trace) -> Any? {
    /**
     * Returns the content of the trace
     */
    override fun invoke(trace: Trace): Any? {
        // The object is usable directly as a (Trace) -> Any? function value.
        return trace.getContent()
    }
}
