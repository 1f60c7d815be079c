/*
 * Turns queued screen views into sent screen-view events for the activity currently in the
 * foreground. On construction it registers itself as the global screen-view listener and builds a
 * tracker that reports back to it and submits through the pipeline. On a flush it drains the queue
 * one entry at a time. For each entry it updates the tracker's shared screen state with the new
 * path, title and custom variables, then sends the view along with the previous path.
 */
package app.telemetry

import android.app.Activity
import logging.Logger
import config.PreferencesStore
import java.util.concurrent.ConcurrentLinkedQueue

class ScreenViewController(
    pathGenerator: PathGenerator,
    internal val analyticsPipeline: EventPipeline,
    eventsBuildersFactory: EventBuilderFactory,
    glassPane: GlassPane,
    private val liveActivityProvider: ActivityTracker,
    private val preferencesStore: PreferencesStore,
) : ScreenViewListener {
    private val screenViewTracker: ScreenViewTracker
    internal var callback: ScreenEventSink? = null

    init {
        ScreenViewHandler.listener = this
        screenViewTracker =
            ScreenViewTracker(
                pathGenerator = pathGenerator,
                glassPane = glassPane,
                eventsBuildersFactory = eventsBuildersFactory,
                eventListener = this,
                logger = Logger("ScreenView"),
                submitter = analyticsPipeline,
            )
    }

    override fun flushQueue(queue: ConcurrentLinkedQueue<PendingScreenView>) {
        val currentActivity = liveActivityProvider.currentActivity.get()

        // With no current activity the queue is left untouched, so its entries wait for a later
        // flush.
        if (currentActivity != null) {
            processQueue(queue)
        }
    }

    private fun processQueue(queue: ConcurrentLinkedQueue<PendingScreenView>) {
        // The activity is read again here, and the method returns without draining if it has
        // become null since the check.
        val currentActivity: Activity = liveActivityProvider.currentActivity.get() ?: return

        while (true) {
            val screen = queue.poll() ?: break

            val tracker = screenViewTracker
            val screenTitle = screen.screenTitle
            val customVars = screen.customVars
            val isRestored = screen.isRestored
            val duration = screen.duration

            // The entry has already been polled, so an activity without a window drops it rather
            // than keeping it for a retry.
            if (currentActivity.window == null) {
                tracker.logger.warn(
                    "[handleScreenChanged]: Was called for activity: [" + currentActivity.javaClass.simpleName +
                        "], but the activity did not have a Window",
                )
                continue
            }

            val path = tracker.pathGenerator.generatePath(currentActivity, screenTitle)
            val screenState = tracker.screenState as ScreenState
            // The old path is captured before it is overwritten, so the sent event can report
            // where the user came from.
            val previousPath = screenState.currentPath
            screenState.currentPath = path
            screenState.currentTitle = screenTitle
            screenState.customVars = customVars
            tracker.sendScreenView(1, screenTitle, path, customVars, isRestored, duration, previousPath)
            tracker.logger.info(
                "[handleScreenChanged]: Was called for activity: [$currentActivity] and page title [$screenTitle]",
            )
            // Once any view has been sent, the tracker no longer treats later screens as the
            // first.
            tracker.isFirstScreen = false
        }
    }
}
