package app.telemetry

/** Receives the view events (taps and swipes) that GestureTracker makes. */
interface ViewEventListener {
    fun addEvent(event: ViewEvent)
}
