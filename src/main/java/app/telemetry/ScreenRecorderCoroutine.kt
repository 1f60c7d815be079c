/*
 * Creates a recorder session for the receiver's current group, paths and screen, names it and
 * stamps the current path; returns null when there is no group.
 */
package app.telemetry

suspend fun ScreenRecorder.runScreenRecorder(
    options: ScreenRecorderOptions,
    factory: RecorderFactory<String, ScreenRecorder.Helper>,
    name: String,
): RecorderSession<String>? {
    val recorder = recorderFactory.create(
        this.group() ?: return null, (state as GlassPaneImpl).paths, screenId, options, GroupInfo(this.group(), false), ScreenRecorder.Helper(
            sessionManager,
            eventSink
        ), factory
    )
    recorder.name = name
    recorder.path = currentPath()
    return recorder
}
