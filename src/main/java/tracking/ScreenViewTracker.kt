package tracking

/** Receives each recorded screen view, off the main thread (SolrarenModule snapshots the screen). */
interface ScreenViewTracker {
    fun trackScreenView(name: String, timestamp: Long, properties: Map<String, Any?>, isSystemScreen: Boolean)
}
