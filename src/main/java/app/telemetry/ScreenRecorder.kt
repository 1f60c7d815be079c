package app.telemetry

/** A named recording of one screen of a group, with its path (runScreenRecorder makes it). */
class RecorderSession<T>(val group: T, val paths: Array<CustomVar>, val screenId: Long, val info: GroupInfo) {
    var name: String? = null
    var path: String? = null
}

class GroupInfo(val group: String?, val restored: Boolean)

class ScreenRecorderOptions

fun interface RecorderFactory<T, H> {
    fun create(
        group: T,
        paths: Array<CustomVar>,
        screenId: Long,
        options: ScreenRecorderOptions,
        info: GroupInfo,
        helper: H,
        factory: RecorderFactory<T, H>,
    ): RecorderSession<T>
}

/** The screen group being recorded (the current path's first step) and the parts its sessions are made with. */
class ScreenRecorder(
    val recorderFactory: RecorderFactory<String, Helper>,
    val state: GlassPane,
    val screenId: Long,
    val sessionManager: Any?,
    val eventSink: ScreenEventSink?,
) {
    class Helper(val sessionManager: Any?, val eventSink: ScreenEventSink?)

    fun currentPath(): String? = (state as GlassPaneImpl).path

    fun group(): String? = currentPath()?.substringBefore('/')
}
