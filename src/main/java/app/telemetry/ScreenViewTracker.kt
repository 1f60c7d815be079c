package app.telemetry

import android.app.Activity
import logging.Logger
import processing.ActionSubmitter
import java.util.concurrent.ConcurrentLinkedQueue

/** The path of a screen: the activity's class name, then the page title or web view URL. */
class PathGenerator {
    fun generatePath(activity: Activity?, title: String?): String =
        listOfNotNull(activity?.javaClass?.simpleName, title?.takeIf { it.isNotEmpty() }).joinToString("/")
}

interface GlassPane

/** The current screen, as ScreenViewController and ScreenChangeHandler last set it. */
interface ScreenState {
    var currentPath: String?
    var currentTitle: String?
    var customVars: List<CustomVar>
}

/** The screen state that the screen-view parts share: the path (one field under both names), URL and variables. */
class GlassPaneImpl : GlassPane, ScreenState {
    var path: String? = null
    var url: String? = null
    var paths: Array<CustomVar> = emptyArray()
    override var currentPath: String?
        get() = path
        set(value) {
            path = value
        }
    override var currentTitle: String? = null
    override var customVars: List<CustomVar> = emptyList()
}

/** Takes the screen views waiting in [ScreenViewHandler]'s queue. */
interface ScreenViewListener {
    fun flushQueue(queue: ConcurrentLinkedQueue<PendingScreenView>)
}

/** A screen view sent before it could be recorded (no resumed activity yet). */
class PendingScreenView(val screenTitle: String, val customVars: List<CustomVar>, val isRestored: Boolean, val duration: Long)

/** Queues the app's screen views for the [listener] (ScreenViewController), which records them while an activity is resumed. */
object ScreenViewHandler {
    var listener: ScreenViewListener? = null
    private val queue = ConcurrentLinkedQueue<PendingScreenView>()

    fun add(screenView: PendingScreenView) {
        queue.add(screenView)
        flush()
    }

    fun flush() {
        listener?.flushQueue(queue)
    }
}

/** A sink of the pipeline's screen events (ScreenViewController's callback). */
interface ScreenEventSink

/** Turns each screen view into a screen event builder, submitted to the pipeline. */
class ScreenViewTracker(
    val pathGenerator: PathGenerator,
    glassPane: GlassPane,
    private val eventsBuildersFactory: EventBuilderFactory,
    eventListener: ScreenViewListener,
    val logger: Logger,
    private val submitter: ActionSubmitter,
) {
    val screenState: GlassPane = glassPane
    var isFirstScreen = true

    fun sendScreenView(
        type: Int,
        title: String,
        path: String,
        customVars: List<CustomVar>,
        isRestored: Boolean,
        duration: Long,
        previousPath: String?,
    ) {
        val builder = EventBuilderFactory.newBuilder(eventsBuildersFactory, type) as? ScreenEventSource.ScreenEventSink ?: return
        builder.screenName = title
        builder.path = path
        builder.properties = customVars
        builder.attributes.put("restored", isRestored).put("duration", duration).put("previousPath", previousPath)
            .put("first", isFirstScreen)
        submitter.submitAction(builder)
    }
}
