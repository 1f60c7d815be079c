package app.telemetry

/** One key/value pair of metadata sent with the replay events (e.g. "rt" the sampling rate). */
interface MetadataProvider {
    fun provide(): Pair<String, String>
}

enum class SamplingMode { HIGH, LOW }

/** Whether a session starts after the usual checks or is forced (developer setting). */
enum class SessionStartMode { EVALUATE, PROPAGATE_START }

/** Why a session started: after the usual checks, or forced. */
enum class SessionStartReason { START_REASON_REGULAR, START_REASON_FORCED }

/** Sees every recorded event; reset when a session ends. */
interface EventObserver {
    fun reset()
    fun onEvent(event: RecordedEvent)
}

/** Counts the screen events of the session ("etrp"). */
class EtrScreenEventTracker {
    var value = 0L
}

/** The session the event time reference belongs to ("etrs"). */
class EtrSessionEventTracker(var sessionId: String)

/** Names an event: its own name and the one used inside a web view. */
interface EventDescriptor {
    fun getWebViewName(): String
    fun getOriginalName(): String
}

/** Finds where inside its screen a tap landed (heatmap position), or null when it can't tell. */
interface TargetResolver {
    fun resolve(target: GestureTarget, rawX: Int, rawY: Int): Position?
}

/** The SDK as the display and memory callbacks see it. */
interface SdkManager {
    fun setActive(active: Boolean)
}
