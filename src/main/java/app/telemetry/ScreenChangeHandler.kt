package app.telemetry

import android.app.Activity
import logging.Logger

abstract class ScreenChangeHandler(
    private val pathGenerator: PathGenerator,
    private val logger: Logger,
    private val glassPane: GlassPane,
) {
    var forceUpdate: Boolean = false

    abstract fun applyScreenChange(
        duration: Int,
        url: String?,
        path: String?,
        paths: Array<CustomVar>,
        isGroup: Boolean,
        timestamp: Long?,
        previousPath: String?,
    )

    fun handleScreenChanged(
        activity: Activity?,
        webViewUrl: String,
    ) {
        var newPath = pathGenerator.generatePath(activity, webViewUrl)
        val oldPath = (glassPane as GlassPaneImpl).path

        // A forced change always takes the new path; a regular change ends here when the
        // path repeats.
        newPath = if (forceUpdate) {
            // a force screen change can create an identical screen
            newPath
        } else {
            // for regular screen change we only accept if the newPath is different than last one
            newPath.takeIf { newPath != oldPath }
        } ?: return

        val emptyPaths: Array<CustomVar> = EMPTY_PATHS
        val state = glassPane
        // State is updated before applyScreenChange so implementations see the new path.
        state.path = newPath
        state.url = webViewUrl
        state.paths = emptyPaths
        applyScreenChange(
            Math.max(Math.min(1L, Int.MAX_VALUE.toLong()), Int.MIN_VALUE.toLong()).toInt(),
            webViewUrl,
            newPath,
            emptyPaths,
            false,
            null,
            oldPath,
        )

        val message =
            if (activity != null) {
                "[handleScreenChanged]: Was called for activity: [$activity]"
            } else {
                "[handleScreenChanged]: Was called for WebView"
            }
        logger.debug(message)

        // Cleared only after a change is applied; an early return keeps it unchanged.
        forceUpdate = false
    }

    companion object {
        private val EMPTY_PATHS: Array<CustomVar> = emptyArray()
    }
}
